package com.norrara.wordchoco.game.billing.checkout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The store's product types.
 */
public final class SkuTypes {
    public static final String IN_APP = "inapp";
    public static final String SUBSCRIPTION = "subs";
    public static final List<String> ALL = Collections.unmodifiableList(Arrays.asList(IN_APP, SUBSCRIPTION));

    private SkuTypes() {
    }
}
