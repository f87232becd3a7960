package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

final class SpecialLevelGuideActivity$4 implements Runnable
{
	SpecialLevelGuideActivity$4(SpecialLevelGuideActivity activity, int bottomBase, boolean showAdOffset,
			int rightBase)
	{
		this.activity = activity;
		this.bottomBase = bottomBase;
		this.showAdOffset = showAdOffset;
		this.rightBase = rightBase;
	}

	@Override
	public void run()
	{
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.arrowDown.getLayoutParams();
		// The bottom margin is 16% of the screen height, plus 42 dp when the banner is shown. The
		// right margin is 10% of the screen width. A 2000 x 1080 screen gives 320 px and 108 px
		// before the banner offset.
		lp.bottomMargin = (int) (bottomBase * 0.16f);
		if (showAdOffset)
		{
			lp.bottomMargin = lp.bottomMargin + DeviceInfo.dpToPx(activity, 42);
		}
		lp.rightMargin = (int) (rightBase * 0.1f);
		activity.arrowDown.setLayoutParams(lp);
	}

	private SpecialLevelGuideActivity activity;
	private int bottomBase;
	private boolean showAdOffset;
	private int rightBase;
}
