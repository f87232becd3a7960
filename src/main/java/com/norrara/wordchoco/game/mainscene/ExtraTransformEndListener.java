package com.norrara.wordchoco.game.mainscene;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.norrara.wordchoco.game.mainscene.widget.ResultToExtraView;

final class ExtraTransformEndListener implements ResultToExtraView.TransformAnimationListener {
    final MainSceneActivity activity;
    final ResultToExtraView view;

    ExtraTransformEndListener(MainSceneActivity activity, ResultToExtraView view) {
        this.activity=activity;
        this.view=view;
    }

    @Override
    public final void onTransformEnd() {
        // Below API 16 the view is removed on a later pass of the main loop
        if (Build.VERSION.SDK_INT < 16) {
            // The posted ExtraTransformViewRemover reads activity and view from this listener, so
            // both fields are package-visible.
            new Handler(Looper.getMainLooper()).post(new ExtraTransformViewRemover(this));
        } else {
            this.activity.rootLayout.removeView(this.view);
        }
        // Runs right away on both branches, so below API 16 it starts before the view is removed.
        this.activity.cherryButton.doAddAnimation();
    }
}
