package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

/**
 * Widens the got-it button to 20 dp more than its laid-out width. The layout params must be
 * FrameLayout params, or the cast fails.
 */
final class SpecialLevelGuideActivity$1 implements Runnable
{
	SpecialLevelGuideActivity$1(SpecialLevelGuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
		lp.width = activity.gotItButton.getWidth() + DeviceInfo.dpToPx(activity, 20);
		activity.gotItButton.setLayoutParams(lp);
	}

	private SpecialLevelGuideActivity activity;
}
