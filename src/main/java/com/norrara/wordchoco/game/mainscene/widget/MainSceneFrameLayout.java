/*
 * Sends every touch on this layout to a separately registered letter view, so gestures anywhere in
 * the scene reach that view. The touch counts as handled only when the letter view exists, accepts
 * it, and (on API 19 and above) is attached to a window.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MainSceneFrameLayout extends FrameLayout implements View.OnTouchListener {

    private View letterView;

    public MainSceneFrameLayout(Context context) {
        super(context);
        init();
    }

    public MainSceneFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainSceneFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // isAttachedToWindow exists only from KitKat, so older devices skip the attachment
            // check.
            return letterView != null && letterView.isAttachedToWindow() && letterView.dispatchTouchEvent(event);
        } else {
            return letterView != null && letterView.dispatchTouchEvent(event);
        }
    }

    public View getLetterView() {
        return letterView;
    }

    public void setLetterView(View letterView) {
        this.letterView = letterView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the reference on detach; after this, touches are reported as unhandled until
        // setLetterView is called again.
        letterView = null;
    }
}
