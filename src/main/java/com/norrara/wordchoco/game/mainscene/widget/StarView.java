/*
 * Plays a one-shot burst of star particles and reports back after a fixed delay. setStarSize must
 * be called first: it loads the star bitmap scaled to the requested size and derives the speed
 * range from that size. makeParticle waits for the view to be attached, then posts a burst of 10
 * particles from this view and calls the listener 900 ms later.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.reward.particle.ParticleEmitter;

import java.io.InputStream;

public final class StarView extends View {

    ParticleEmitter particleSystem;
    Bitmap bitmap;

    float speedRangeMin;
    float speedRangeMax;

    public StarView(Context context) {
        this(context, null);
        init();
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    public final void setStarSize(float size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // outWidth and outHeight only carry the requested size into loadBitmap, which reads them
        // to set the scaling.
        options.outWidth = (int) size;
        options.outHeight = (int) size;

        bitmap = loadBitmap(getContext(), R.drawable.star_right, options);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Speeds scale with star size relative to screen width: a 60 px star on a 1080 px wide
        // screen gives about 0.056 to 0.139.
        speedRangeMin = (size) / metrics.widthPixels;
        speedRangeMax = (2.5f * size) / metrics.widthPixels;
    }

    public final void makeParticle(ResultToExtraView.TransformAnimationListener listener) {
        // The work waits for attachment, so this must be called before the view is attached; the
        // listener removes itself so the burst runs once.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                removeOnAttachStateChangeListener(this);
                post(() -> {
                    // The context must be an Activity, and the post defers the burst until after
                    // this view has been laid out.
                    particleSystem = new ParticleEmitter((Activity) getContext(), bitmap, 600L);
                    particleSystem.addVelocityRange(speedRangeMin, speedRangeMax);
                    particleSystem.addAlphaFade(new DecelerateInterpolator());
                    particleSystem.burst(StarView.this, 10);
                });
                // The callback fires on a fixed timer, independent of the particles' progress.
                postDelayed(() -> listener.onTransformEnd(), 900);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Loads a Bitmap from a resource id, but considering the pixel density of the screen it is shown.
     */
    public static Bitmap loadBitmap(Context context, int id, BitmapFactory.Options options) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        TypedValue value = new TypedValue();
        InputStream inputStream = context.getResources().openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.outWidth = options.outWidth;
        opts.outHeight = options.outHeight;
        opts.inScaled = true;
        opts.inDensity = metrics.densityDpi;
        // Scales the decode by outWidth / 180: at 480 dpi a requested size of 90 gives a target
        // density of 240 and a half-size bitmap; integer division rounds the target down.
        opts.inTargetDensity = metrics.densityDpi * opts.outWidth / 180;
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inSampleSize = 1;
        // RGB_565 stores 16 bits per pixel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeStream(inputStream, null, opts);
    }
}
