package com.norrara.wordchoco.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;

/**
 * Binding of layout activity_video_ads_guide: one field per view with an id, as the data-binding build makes it.
 */
public class ActivityVideoAdsGuideBinding extends ViewDataBinding {
    public final View videoAdsContainer;
    public final MainSceneStrokeTextView btnPlay;
    public final View btnGuideClose;
    public final ImageView imgRotateLight;

    public ActivityVideoAdsGuideBinding(View rootView) {
        super(rootView);
        videoAdsContainer = rootView.findViewById(R.id.video_ads_container);
        btnPlay = (MainSceneStrokeTextView) rootView.findViewById(R.id.btn_play);
        btnGuideClose = rootView.findViewById(R.id.btn_guide_close);
        imgRotateLight = (ImageView) rootView.findViewById(R.id.img_rotate_light);
    }

    public static ActivityVideoAdsGuideBinding bind(View view) {
        return new ActivityVideoAdsGuideBinding(view);
    }
}
