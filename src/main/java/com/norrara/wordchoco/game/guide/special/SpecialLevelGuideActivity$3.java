package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

import com.norrara.wordchoco.utils.DeviceInfo;

final class SpecialLevelGuideActivity$3 implements Runnable
{
	SpecialLevelGuideActivity$3(SpecialLevelGuideActivity activity, boolean showAdOffset)
	{
		this.activity = activity;
		this.showAdOffset = showAdOffset;
	}

	@Override
	public void run()
	{
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.bubble.getLayoutParams();
		// The bubble uses the same size rule as BackgroundView's holes. For example, 2000 px
		// visible gives 280 px by 304 px.
		lp.width = (int) (activity.visibleHeight * 0.14f);
		lp.height = (int) (activity.visibleHeight * 0.152f);
		if (showAdOffset)
		{
			// Moves the bubble up 42 dp to clear the banner when it is shown.
			lp.bottomMargin = lp.bottomMargin + DeviceInfo.dpToPx(activity, 42);
		}
		activity.bubble.setLayoutParams(lp);
	}

	private SpecialLevelGuideActivity activity;
	private boolean showAdOffset;
}
