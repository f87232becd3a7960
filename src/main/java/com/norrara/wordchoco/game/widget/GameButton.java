/*
 * Button whose constructors and setSoundEffect pass a sound resource and this button to
 * e.addTouchSound. Any touch listener set on it is wrapped by TouchSoundListener.wrap with the
 * current resource.
 */
package com.norrara.wordchoco.game.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.constraint.a.a.e;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.sound.TouchSoundListener;

public final class GameButton extends Button {

    /**
     * Field initialisers run after super returns, so this default is already set when each
     * constructor body passes it on.
     */
    private int mSoundEffectRes = R.raw.menu_button_effect;

    public GameButton(Context context) {
        super(context);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    public GameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    public GameButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    /**
     * The new resource goes to e.addTouchSound; a touch listener wrapped before this call keeps
     * the int it was given then.
     */
    public final void setSoundEffect(int soundEffect) {
        mSoundEffectRes = soundEffect;
        e.addTouchSound(mSoundEffectRes, new View[]{this});
    }

    /**
     * Both the class and this method are final, so every listener set here goes through the
     * wrapper. The wrapper uses the resource in effect at the time of this call.
     */
    @Override
    public final void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(TouchSoundListener.wrap(l, mSoundEffectRes));
    }
}
