// Stand-in for Google Mobile Ads' NativeExpressAdView (not served): the ad view type e.java inspects.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
