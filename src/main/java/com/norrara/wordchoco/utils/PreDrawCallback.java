/*
 * One-shot pre-draw listener: it unregisters itself, runs the action, and returns true so the
 * pending frame is still drawn.
 */
package com.norrara.wordchoco.utils;

import android.view.View;
import android.view.ViewTreeObserver;

final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {

  private View view;
  private Runnable action;
  private boolean proceed;

  PreDrawCallback(View view, Runnable action) {
    this.view = view;
    this.action = action;
    proceed = true;
  }

  @Override
  public boolean onPreDraw() {
    view.getViewTreeObserver().removeOnPreDrawListener(this);
    if (action != null) {
      action.run();
    }
    return proceed;
  }

}
