/*
 * Applies the same setup as GameButton to an ImageView. Each constructor and setSoundEffect pass
 * the current sound resource and this view to e.addTouchSound, and setOnTouchListener wraps the
 * listener with TouchSoundListener.wrap. Neither the class nor these setters are final, unlike in
 * GameButton.
 */
package com.norrara.wordchoco.game.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.constraint.a.a.e;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.sound.TouchSoundListener;

/**
 * ImageView which applies Touch Sound Feedback automatically
 */

public class GameImageView extends ImageView {

    /**
     * Set by the field initialiser once super returns, before any constructor body reads it.
     */
    private int mSoundEffectRes = R.raw.menu_button_effect;

    public GameImageView(Context context) {
        super(context);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    public GameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    public GameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    /**
     * Listeners wrapped before this call keep the resource value passed to wrap at that time.
     */
    public void setSoundEffect(int soundEffect) {
        mSoundEffectRes = soundEffect;
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    /**
     * Call setSoundEffect before this if the wrapped listener should use a different sound.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(TouchSoundListener.wrap(l, mSoundEffectRes));
    }
}
