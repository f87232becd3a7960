/*
 * Runs an action from a view's global layout callback, removing itself from the tree observer
 * before the action runs so the action fires only once; the pre-Jelly Bean branch uses the older
 * method name for the same removal.
 */
package com.norrara.wordchoco.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private View view;
  private Runnable action;
  private boolean removeAfterFirst = true;

  GlobalLayoutListener(View view, Runnable action) {
    this.view = view;
    this.action = action;
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  @Override
  public void onGlobalLayout() {
    if (removeAfterFirst) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    }
    if (action != null) {
      action.run();
    }
  }

}
