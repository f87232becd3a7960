package com.norrara.wordchoco.game.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * A product catalogue: the purchase check key and the products of each type.
 */
public class SkuResult {
    public String checkKey;
    public List<SkuItem> inAppSkus = new ArrayList<>();
    public List<SkuItem> subSkus = new ArrayList<>();
}
