/*
 * Image button with press feedback: a touch grows it to scaleUp and tints its drawable, and
 * release or cancel shrinks it back with an overshoot, clears the tint and clicks if the finger
 * was still inside. onTouch records the last touch point and picks the animation; each start
 * method cancels the animation held in prevAnim, so one runs at a time, and curColor carries the
 * tint between them so a new animation starts from the current colour. Optional padding, computed
 * after layout, insets the image by the amount it grows.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.constraint.a.a.e;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.StyleableAttrs;
import com.norrara.wordchoco.game.animation.ValueAnimatorFactory;
import com.norrara.wordchoco.game.widget.GameImageView;

public class ScaleUpButtonView extends GameImageView implements View.OnTouchListener {

	/**
	 * SCALE_MAX suppresses the press tint; the release animation still clears any tint.
	 */
	public static final class ScaleStyle {
		public static final int SCALE_MAX = 1;
		public static final int SCALE_MIN = 2;
	}

	private int style = ScaleStyle.SCALE_MIN;

	private float lastX;
	private float lastY;
	private float scaleUp = 1.2f;

	private Animator prevAnim;
	private boolean enableShadow;
	private boolean usePadding;

	private int maskColor;
	/**
	 * Tint currently applied, 0 meaning none; it is updated each frame only while shadow is
	 * enabled.
	 */
	private int curColor = 0;

	public ScaleUpButtonView(Context context) {
		this(context, null);
	}

	public ScaleUpButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScaleUpButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attribute 0 of the styleable set decides usePadding and defaults to true.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ScaleUpButtonView);
		usePadding = a.getBoolean(
				0,
				true
		);
		a.recycle();

		maskColor = getResources().getColor(R.color.mask_color);
		setOnTouchListener(this);

		if (usePadding) {
			// Posted so the size is known after layout: a 100 px wide view at scale 1.2 gets (120
			// − 100) / 2 = 10 px on the left and on the right.
			post(() -> {
				int diffWidth = (int) ((getWidth() * scaleUp - getWidth()) / 2);
				int diffHeight = (int) ((getHeight() * scaleUp - getHeight()) / 2);
				setPadding(diffWidth, diffHeight, diffWidth, diffHeight);
			});
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * down按下的动画
	 */
	public void startActionDownAnimation() {
		// Listeners are removed before cancelling, so a release animation cut short here does not
		// reach its end callback and click.
		if (prevAnim != null && prevAnim.isRunning()) {
			prevAnim.removeAllListeners();
			prevAnim.cancel();
		}

		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scaleUp);
		scaleXAnim.setInterpolator(new DecelerateInterpolator());

		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleUp);
		scaleYAnim.setInterpolator(new DecelerateInterpolator());

		ValueAnimator colorAnim = ValueAnimatorFactory.createIntAnimator(curColor, maskColor);
		colorAnim.addUpdateListener(animation -> {
			// The tint moves toward the mask colour only when shadow is on and the style is not
			// SCALE_MAX.
			if (style != ScaleStyle.SCALE_MAX && enableShadow) {
				int color = (Integer) animation.getAnimatedValue();
				curColor = color;
				Drawable d = getDrawable();
				if (d != null) {
					// mutate keeps the colour filter from being shared with other users of the
					// same drawable resource.
					d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				}
			}
		});

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(scaleXAnim, scaleYAnim, colorAnim);
		// The set's duration applies to all three child animators.
		animSet.setDuration(200L);

		animSet.start();
		prevAnim = animSet;
	}

	/**
	 * 松开的动画
	 */
	public void startActionUpAnimation(boolean triggerClickEvent) {
		if (prevAnim != null && prevAnim.isRunning()) {
			prevAnim.cancel();
			prevAnim.removeAllListeners();
		}

		ObjectAnimator scaleXAnim = ObjectAnimator
				.ofFloat(this, "scaleX", getScaleX(), 1.0f);
		scaleXAnim.setInterpolator(e.overshootInterpolator());

		ObjectAnimator scaleYAnim = ObjectAnimator
				.ofFloat(this, "scaleY", getScaleY(), 1.0f);
		scaleYAnim.setInterpolator(e.overshootInterpolator());

		ValueAnimator colorAnim = ValueAnimatorFactory.createIntAnimator(curColor, 0);
		colorAnim.addUpdateListener(animation -> {
			if (enableShadow) {
				int color = (Integer) animation.getAnimatedValue();
				curColor = color;
				Drawable d = getDrawable();
				if (d != null) {
					d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				}
			}
		});

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(scaleXAnim, scaleYAnim, colorAnim);
		animSet.setDuration(200L);

		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clicks only if the release point recorded by onTouch lies within the view's own
				// bounds, so sliding off before lifting gives no click.
				if (triggerClickEvent && lastX >= 0 && lastX <= getWidth()
						&& lastY >= 0 && lastY <= getHeight()) {
					callOnClick();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animSet.start();

		prevAnim = animSet;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//处理动画
		lastX = event.getX();
		lastY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startActionDownAnimation();
				break;
			case MotionEvent.ACTION_UP:
				startActionUpAnimation(true);
				// falls through to the cancel handling
			case MotionEvent.ACTION_CANCEL:
				startActionUpAnimation(false);
				break;
			default:
				break;
		}
		// Consuming every event keeps the rest of the gesture, including the release, coming to
		// this listener.
		return true;
	}

	public void setEnableShadow(boolean enable) {
		enableShadow = enable;
	}

	public void setEnableTouch(boolean enable) {
		// Re-enabling attaches the listener again and reposts the padding calculation from the
		// current size; disabling detaches it, so no press animation runs.
		if (enable) {
			setOnTouchListener(this);

			if (usePadding) {
				post(() -> {
					int diffWidth = (int) ((getWidth() * scaleUp - getWidth()) / 2);
					int diffHeight = (int) ((getHeight() * scaleUp - getHeight()) / 2);
					setPadding(diffWidth, diffHeight, diffWidth, diffHeight);
				});
			}

		} else {
			setOnTouchListener(null);
		}

		super.setEnabled(enable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Stops a running animation so it no longer drives this detached view's scale and tint.
		if (prevAnim != null && prevAnim.isRunning()) {
			prevAnim.cancel();
			prevAnim.removeAllListeners();
		}
	}
}
