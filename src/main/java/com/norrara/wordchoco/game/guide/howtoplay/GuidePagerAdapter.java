/*
 * Supplies the guide pager with one GuidePageFragment per drawable id, in array order, and reports
 * the array length as the page count.
 */
package com.norrara.wordchoco.game.guide.howtoplay;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class GuidePagerAdapter extends FragmentStatePagerAdapter {
    private GuidePageFragment currentFragment;
    private int[] pageResIds;

    public GuidePagerAdapter(FragmentManager fm, int[] pageResIds) {
        super(fm);
        this.pageResIds = pageResIds;
    }

    @Override
    public final Parcelable saveState() {
        // Returning null saves no fragment state, so pages are rebuilt from their ids when the
        // pager is restored.
        return null;
    }

    // 制定index对应的fragment
    @Override
    public final Fragment getItem(int i) {
        // The pager asks only for indexes 0 to getCount() - 1. currentFragment holds the last
        // fragment built, which may be a preloaded neighbour rather than the page on screen.
        currentFragment = GuidePageFragment.newInstance(pageResIds[i]);
        return currentFragment;
    }

    @Override
    public final int getCount() {
        return this.pageResIds.length;
    }

}
