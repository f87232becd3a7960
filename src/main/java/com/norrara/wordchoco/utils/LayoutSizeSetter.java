/*
 * Sets a view's layout width and height and requests a new layout. A negative value leaves that
 * dimension unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be applied through it.
 */
package com.norrara.wordchoco.utils;

import android.view.View;
import android.view.ViewGroup;

final class LayoutSizeSetter implements Runnable {

  private View view;
  private int width;
  private int height;

  LayoutSizeSetter(View view, int width, int height) {
    this.view = view;
    this.width = width;
    this.height = height;
  }

  @Override
  public void run() {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (width >= 0) {
      lp.width = width;
    }
    if (height >= 0) {
      lp.height = height;
    }
    view.requestLayout();
  }

}
