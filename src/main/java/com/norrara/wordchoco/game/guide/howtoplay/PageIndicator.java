/*
 * Row of dot views marking the current page of a pager. Dot size and margin are given in dp and
 * turned into one shared LayoutParams when the view is built. setTotalPageSize adds or removes
 * dots to match the page count. setCurrentPage gives the chosen dot the selected background and
 * every other dot the normal one.
 */
package com.norrara.wordchoco.game.guide.howtoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.grandleaf.wordchoco.R;

public class PageIndicator extends LinearLayout {
	/**
	 * Dot width, height and margin, in dp.
	 */
	private int mWidth = 15;
	private int mHeight = 6;
	private int mMargin = 6;

	private int resNormal;
	private int resSelected;
	private LayoutParams lp;

	public PageIndicator(Context context) {
		super(context);
		initViews(context);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setResource(int normal, int selected) {
		resNormal = normal;
		resSelected = selected;
		// Only stores the ids; the dots change at the next setCurrentPage.
		invalidate();
	}

	public void initViews(Context context) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// At density 2 the defaults give 30 x 12 px dots with a 12 px margin on every side.
		int w = (int) (mWidth * metrics.density);
		int h = (int) (mHeight * metrics.density);
		int m = (int) (mMargin * metrics.density);
		lp = new LayoutParams(w, h);
		lp.setMargins(m, m, m, m);
	}

	public void setTotalPageSize(int size) {
		if (size != getChildCount()) {
			if (size > getChildCount()) {
				while (getChildCount() < size) {
					// Each new dot goes before the current last child. With no children the index
					// is -1, which ViewGroup treats as appending.
					addView(new ImageView(getContext()), getChildCount() - 1, lp);
				}
			} else {
				while (getChildCount() > size) {
					removeViewAt(getChildCount() - 1);
				}

			}
		}
	}

	/**
	 * A page outside 0 to childCount - 1 leaves every dot normal. A resource id of 0 falls back to
	 * the carousel drawables.
	 */
	public void setCurrentPage(int page) {
		View view;
		int childsize = getChildCount();
		for (int i = 0; i < childsize; i++) {
			view = getChildAt(i);
			if (i == page) {
				if (resSelected != 0) {
					view.setBackgroundResource(resSelected);
				} else {
					view.setBackgroundResource(R.drawable.carousel_pre);
				}
			} else {
				if (resNormal != 0) {
					view.setBackgroundResource(resNormal);
				} else {
					view.setBackgroundResource(R.drawable.carousel);
				}
			}

		}
	}

	public void addPage() {
		addView(new ImageView(getContext()), getChildCount() - 1, lp);
	}

	public void removePage() {
		removeViewAt(getChildCount() - 1);
	}

	public int getPageCount() {
		return getChildCount();
	}

	/**
	 * The new values take effect only when initViews next builds the layout params.
	 */
	public void setSizeAndMargin(int w, int h, int margin) {
		mWidth = w;
		mHeight = h;
		mMargin = margin;
	}
}
