/*
 * Shows a message in a TextView added to the activity's content frame. show slides it down from
 * above its own top edge and plays the error sound. After durationMillis, hide slides it back up
 * and removes it. make sets 1500 ms, so a message stays on screen about 2.5 s including the two
 * 500 ms slides. The context must be an Activity, since getContainer casts it to find
 * android.R.id.content.
 */
package com.norrara.wordchoco.game.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.a.a.e;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.UiUtils;

public final class SlideToast {

    private int durationMillis;
    private CharSequence message;
    private Context context;

    TextView view;

    public static SlideToast make(Context context, CharSequence message) {
        SlideToast slideToast = new SlideToast(context);
        slideToast.message = message;
        slideToast.durationMillis = 1500;
        return slideToast;
    }

    private SlideToast(Context context) {
        this.context = context;
        // Inflating with the container as parent, but not attaching to it, gives the TextView that
        // frame's layout params; show attaches it later.
        this.view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_toast, getContainer(), false);
        UiUtils.applyFont(context, UiUtils.FontType.Amaranth, view);
    }

    public final void show() {
        view.setText(message);
        // The view must have no parent here; Android throws IllegalStateException if this runs
        // again before hide has removed it.
        getContainer().addView(view);

        // Y goes from -1 to 0 of its own height, so it starts exactly one view-height above its
        // final place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(500L);
        animation.setInterpolator(e.overshootInterpolator());
        final SlideToast showToast = this;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.error);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting to the view runs hideAction on the UI thread once durationMillis has
                // passed after the slide-in.
                showToast.view.postDelayed(hideAction, durationMillis);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    private Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            SlideToast.this.hide();
        }
    };

    public final void hide() {
        // The reverse of show's slide: Y goes from 0 to -1 of its own height.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Below Jelly Bean the removal is posted to the main looper instead of running
                // inside this end callback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getContainer().removeView(view);
                        }
                    });
                } else {
                    getContainer().removeView(view);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Looked up on every call; a context that is not an Activity throws ClassCastException here.
     */
    final ViewGroup getContainer() {
        return (ViewGroup) ((Activity)context).findViewById(android.R.id.content);
    }


}
