package com.norrara.wordchoco.game.billing.ui;

import android.widget.LinearLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

final class VideoAdsRewardActivity$1
    implements Runnable
{

    @Override
    public final void run()
    {
        // Runs after layout, so getWidth is the measured width. At density 3, a 200 px button
        // becomes 260 px.
        int textLen = activity.claimButton.getWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.claimButton.getLayoutParams();
        params.width = textLen + DeviceInfo.dpToPx(activity, 20);
        activity.claimButton.setLayoutParams(params);
    }

    private VideoAdsRewardActivity activity;

    VideoAdsRewardActivity$1(VideoAdsRewardActivity videoadsrewardactivity)
    {
        activity = videoadsrewardactivity;
    }
}
