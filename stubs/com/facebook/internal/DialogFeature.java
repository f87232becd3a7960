// Stand-in for the Facebook SDK's DialogFeature (not served): a dialog the Facebook app may provide.
package com.facebook.internal;

public interface DialogFeature {
    String name();

    String getAction();

    int getMinVersion();
}
