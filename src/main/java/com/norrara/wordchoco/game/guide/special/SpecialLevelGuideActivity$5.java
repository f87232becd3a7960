package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

final class SpecialLevelGuideActivity$5 implements Runnable
{
	SpecialLevelGuideActivity$5(SpecialLevelGuideActivity activity, int bottomBase)
	{
		this.activity = activity;
		this.bottomBase = bottomBase;
	}

	@Override
	public void run()
	{
		FrameLayout.LayoutParams gotItButtonLp = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
		// The bottom margin is 19% of the full screen height, and the cast drops the fraction. For
		// example, 2000 px gives 380 px.
		gotItButtonLp.bottomMargin = (int) (bottomBase * 0.19);
		activity.gotItButton.setLayoutParams(gotItButtonLp);
	}

	private SpecialLevelGuideActivity activity;
	private int bottomBase;
}
