package com.norrara.wordchoco.game.billing.ui;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.UiUtils;

final class VideoAdsRewardActivity$5
    implements Runnable
{

    @Override
    public final void run()
    {
        // Plus icon is square at 6% of full screen height, for example 115 px for 1920 px. Unlike
        // onCreate, the navigation bar is not subtracted.
        int size = (int)((float)UiUtils.getScreenHeight(activity) * 0.06f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)activity.mainSceneAdd.getLayoutParams();
        params.width = size;
        params.height = size;
        activity.mainSceneAdd.setLayoutParams(params);
    }

    private VideoAdsRewardActivity activity;

    VideoAdsRewardActivity$5(VideoAdsRewardActivity videoadsrewardactivity)
    {
        activity = videoadsrewardactivity;
    }
}
