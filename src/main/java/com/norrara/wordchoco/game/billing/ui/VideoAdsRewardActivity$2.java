package com.norrara.wordchoco.game.billing.ui;

import android.widget.RelativeLayout;

import com.norrara.wordchoco.utils.UiUtils;

/**
 * Pre-draw callback that sets the light container margins. It then queues layout callbacks for the
 * hint drop and the two icon sizes.
 */
final class VideoAdsRewardActivity$2
    implements Runnable
{

    @Override
    public final void run()
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)activity.lightContainer.getLayoutParams();
        // h and w are 20% of screen height and width, computed in onCreate.
        params.topMargin = h;
        params.leftMargin = w;
        params.rightMargin = w;
        activity.lightContainer.setLayoutParams(params);
        // These are registered after the margins change, so they run on a later layout pass.
        UiUtils.addGlobalLayoutListener(activity.maskLessHint, new VideoAdsRewardActivity$3(activity));
        UiUtils.addGlobalLayoutListener(activity.sumCoin, new VideoAdsRewardActivity$4(activity));
        UiUtils.addGlobalLayoutListener(activity.mainSceneAdd, new VideoAdsRewardActivity$5(activity));
    }

    private VideoAdsRewardActivity activity;

    private int h;
    private int w;

    VideoAdsRewardActivity$2(VideoAdsRewardActivity videoadsrewardactivity, int i, int j)
    {
        activity = videoadsrewardactivity;
        h = i;
        w = j;
    }
}
