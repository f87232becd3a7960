/*
 * Places an overlay view exactly over an anchor view by adding it to the activity's content root
 * with margins and size taken from the anchor's window position. attach builds the overlay once
 * through a provider or callback; show adds it on the anchor's next posted message, and hide
 * removes it from the content root. getView shows the overlay only on its first use.
 */
package com.norrara.wordchoco.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class ViewOverlay {

  private final View anchorView;
  private final View overlayView;

  /**
   * Set by show and never cleared by hide, so getView after hide returns the overlay without
   * adding it again.
   */
  private boolean shown;

  /**
   * The main scene's form: the overlay is made from the anchor's context.
   */
  public static <V extends View> ViewOverlay attach(V view, final CreateCallback callback) {
    return attach(view, new ViewProvider() {
      @Override
      public View createOverlay(View target) {
        return callback.onCreateView(target.getContext());
      }
    });
  }

  public static <V extends View> ViewOverlay attach(V view, ViewProvider viewProvider) {
    View overlayView = viewProvider.createOverlay(view);
    return new ViewOverlay(view, overlayView);
  }

  private ViewOverlay(View anchorView, View overlayView) {
    this.anchorView = anchorView;
    this.overlayView = overlayView;
  }

  /**
   * The overlay, shown over the anchor if it was not yet.
   */
  public View getView() {
    return shown ? overlayView : show();
  }

  public View show() {
    shown = true;
    final ViewOverlay overlay = this;
    // Posting defers the measurement until the anchor has been laid out, so its location and size
    // are real rather than zero.
    anchorView.post(new Runnable() {
      @Override
      public void run() {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + overlay.anchorView.getWidth(),
            location[1] + overlay.anchorView.getHeight());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect
            .height());
        // The anchor's window coordinates become the overlay's left and top margins inside the
        // content root.
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        getContentRoot().addView(overlayView, layoutParams);
      }
    });
    // Returned at once, before the posted runnable has added the view to the content root.
    return overlayView;
  }

  public void hide() {
    getContentRoot().removeView(overlayView);
  }

  private ViewGroup getContentRoot() {
    return (ViewGroup) UiUtils.findActivity(anchorView).findViewById(android.R.id.content);
  }

  public interface ViewProvider {
    View createOverlay(View target);
  }

  public interface CreateCallback {
    View onCreateView(Context context);
  }

}
