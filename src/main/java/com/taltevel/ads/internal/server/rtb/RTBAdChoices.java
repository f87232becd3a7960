/*
 * Shows the offer's ad choices marker, a 16 dp icon loaded through the shared Volley image loader,
 * and opens the choices link when tapped. The view is built once in the constructor from the RTBAd
 * passed in. If either the icon or the link is empty, the layout stays empty and gets no click
 * handler.
 */
package com.taltevel.ads.internal.server.rtb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltevel.ads.internal.network.NativeImageVolley;

import com.android.volley.toolbox.ImageLoader;

public class RTBAdChoices extends RelativeLayout {
    private RTBAd mRTBAd;

    public RTBAdChoices(Context context, RTBAd rtbAd) {
        super(context);
        mRTBAd = rtbAd;

        initView();
    }

    private void initView() {
        //icon and link should be valid,then continue
        if (TextUtils.isEmpty(mRTBAd.getChoicesIcon()) || TextUtils.isEmpty(mRTBAd.getChoicesLink())) {
            return;
        }

        ImageView imageView = getImageView();
        imageView.setTag(mRTBAd.getChoicesIcon());
        // Passing 0 for both the default and the error image means nothing is drawn until the icon
        // loads, and nothing is drawn if the load fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
        NativeImageVolley.getImageLoader().get(mRTBAd.getChoicesIcon().toString(), listener);
        addView(imageView);

        setClick();
    }

    private ImageView getImageView() {
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dip2pxInt(getContext(), 16),
                dip2pxInt(getContext(), 16));
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private void setClick() {
        // The listener sits on the whole layout, not just the image, so any tap on this view opens
        // the link; the link is read again at tap time.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String choicesLink = mRTBAd.getChoicesLink();
                try {
                    if (!TextUtils.isEmpty(choicesLink)) {
                        Intent intent = new Intent("android.intent.action.VIEW" );
                        Uri url = Uri.parse(choicesLink);
                        intent.setData(url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.75, 16 dp gives 16 * 2.75
     * + 0.5 = 44.5, which the cast turns into 44 px.
     */
    private static int dip2pxInt(Context pContext, float dipValue) {
        final float scale = pContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
