// Stand-in for the Facebook SDK's DialogPresenter (not served): only its parameter provider type is used.
package com.facebook.internal;

import android.os.Bundle;

public final class DialogPresenter {
    private DialogPresenter() {
    }

    public interface ParameterProvider {
        Bundle getParameters();

        Bundle getLegacyParameters();
    }
}
