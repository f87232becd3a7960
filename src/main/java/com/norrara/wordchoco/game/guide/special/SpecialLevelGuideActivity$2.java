package com.norrara.wordchoco.game.guide.special;

import android.widget.FrameLayout;

final class SpecialLevelGuideActivity$2 implements Runnable
{
	SpecialLevelGuideActivity$2(SpecialLevelGuideActivity activity, int topBase)
	{
		this.activity = activity;
		this.topBase = topBase;
	}

	@Override
	public void run()
	{
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) activity.guideTalkLayout.getLayoutParams();
		// The top margin is 40% of the full screen height. For example, 2000 px gives 800 px.
		lp2.topMargin = (int) (topBase * 0.4f);
		activity.guideTalkLayout.setLayoutParams(lp2);
	}

	private SpecialLevelGuideActivity activity;
	private int topBase;
}
