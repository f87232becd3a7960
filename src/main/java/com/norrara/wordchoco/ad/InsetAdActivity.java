/*
 * Shows one preloaded native ad as a full-window interstitial tied to a page id. startInset packs
 * the page id into an Intent. onCreate then asks NativeAdManager for a loaded ad for that id,
 * closes at once if there is none or the ad is of a full-screen kind, and otherwise binds the ad
 * into a VNativeAdView placed inside the data-bound layout. The activity can only be closed
 * through its two buttons, and it destroys the ad when it is destroyed.
 */
package com.norrara.wordchoco.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.databinding.InsetLayoutBinding;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.formats.VNativeAdView;

/**
 * 插屏广告
 */
public class InsetAdActivity extends LBEActivity {

    private InsetLayoutBinding binding;
    private VNativeAd nativeAd;
    private int pageId;

    /**
     * Starting an activity from a non-Activity context, such as a service or the application,
     * needs FLAG_ACTIVITY_NEW_TASK, so only that branch adds it.
     */
    public static void startInset(Context context,int pageId){
        Intent intent = new Intent(context,InsetAdActivity.class);
        intent.putExtra("PAGEID",pageId);
        if (context instanceof Activity){
            context.startActivity(intent);
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the PAGEID extra there is no ad to look up, so the activity closes before any
        // layout is set.
        if(!getIntent().hasExtra("PAGEID")){
            finish();
            return;
        }else{
            pageId = getIntent().getIntExtra("PAGEID",0);
            VNativeAd ad = NativeAdManager.getLoadedAd(this,pageId);
            // Full-screen ads are excluded here, so this screen only displays ads that fit the
            // card-style layout built below.
            if(ad==null||com.taltevel.ads.AdDisplayHelper.isFullScreenAd(ad)){
                finish();
                return;
            }
            nativeAd = ad;
        }
        binding = DataBindingUtil.setContentView(this, R.layout.inset_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.adRoot.getLayoutParams();
        // Pushes the ad card down by the value dpToPx returns for 56, leaving a band at the top of
        // the window.
        params.topMargin = DeviceInfo.dpToPx(this, 56);
        binding.adRoot.setLayoutParams(params);

        // The enter button and the delete button both just close the screen; these two buttons and
        // finishing are the only exits, since back is ignored.
        binding.insetEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.btnDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        VNativeAd ad = nativeAd;
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        // inflate your layout here
        ViewGroup adView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.inset_ad_layout,null);
        TextView middleAdName = (TextView) adView.findViewById(R.id.middle_ad_name);
        TextView middleAdDesc = (TextView) adView.findViewById(R.id.middle_ad_desc);
        TextView middleAdAction = (TextView) adView.findViewById(R.id.middle_ad_action);
        TextView adSponsor = (TextView) adView.findViewById(R.id.skin_rec);
        ImageView adCover = (ImageView) adView.findViewById(R.id.middle_ad_cover);

        View topLine = adView.findViewById(R.id.inset_top_line);

        ViewGroup.LayoutParams layoutParams = adCover.getLayoutParams();
        // The cover spans the screen width minus the value for 24, with a height of 0.56 of the
        // screen width plus the value for 16. For example, on a 1080 px wide screen where those
        // calls return 72 and 48, the cover is 1008 px wide and (int) 604.8 + 48 = 652 px tall.
        layoutParams.width = mScreenWidth - DeviceInfo.dpToPx(this,(24));
        layoutParams.height =  (int) (mScreenWidth * 0.56f)+DeviceInfo.dpToPx(this,16);

        adCover.setLayoutParams(layoutParams);
        VNativeAdView adViewGroup = new VNativeAdView(this);

        adViewGroup.withContainerView(adView);
        adViewGroup.withTitleView(middleAdName);
        // The sponsor text view receives the subtitle, and the description view receives the body.
        adViewGroup.withSubTitleView(adSponsor);
        adViewGroup.withBodyView(middleAdDesc);
        adViewGroup.withCtaView(middleAdAction);
        adViewGroup.withImageView(adCover);

        // Binding happens after every target view is registered, so the title, subtitle, body,
        // call-to-action and image all receive the ad's content.
        adViewGroup.setNativeAd(ad);

        topLine.setVisibility(View.VISIBLE);
        binding.adRoot.addView(adViewGroup);


    }

    /**
     * Left empty so the back key does not close the ad; the two buttons are the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nativeAd stays null when onCreate finishes early, so the guard avoids calling destroy on
        // nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }
}
