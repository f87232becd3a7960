// Stand-in for Google Mobile Ads' NativeExpressAdView (not served); see BaseAdView. e.java reads its
// SDK internals by reflection, which this stand-in doesn't have (that lookup then gives "").
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
