/*
 * Base for guide overlays: holds the host Activity, a completion callback and the overlay's root
 * view. It gives subclasses lookups that tolerate any of these being absent. After detach() drops
 * the Activity and the callback, getString2 returns null and getResources2 falls back to the
 * application's resources.
 */
package com.norrara.wordchoco.game.guide.base;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.norrara.wordchoco.App;

public abstract class GuideOverlay {

    public boolean shown = false;
    /**
     * Cleared by detach(), so subclasses must check it for null before calling onFinished().
     */
    protected Callback callback;
    private Activity activity;

    protected View view;

    protected GuideOverlay(Activity activity, Callback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }

    //释放对Activity和回调的引用
    public final void detach() {
        activity = null;
        callback = null;
    }

    /**
     * Returns null until setView has supplied a root view.
     */
    public View findView(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    public interface Callback {
        void onFinished();
    }

    public final String getString2(int resId) {
        final Activity activity = this.activity;
        if (activity != null) {
            return activity.getResources().getString(resId);
        }
        return null;
    }

    public final Resources getResources2() {
        final Activity activity = this.activity;
        if (activity != null) {
            return activity.getResources();
        } else {
            return App.getInstance().getResources();
        }
    }

    public void setView(View view) {
        this.view = view;
    }
}
