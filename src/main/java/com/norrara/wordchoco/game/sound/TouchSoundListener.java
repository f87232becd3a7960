/*
 * Wraps a view's touch listener so that a sound plays on each press, then hands the event on.
 */
package com.norrara.wordchoco.game.sound;

import android.view.MotionEvent;
import android.view.View;

public final class TouchSoundListener implements View.OnTouchListener {

    private final int soundResId;

    private final View.OnTouchListener delegate;

    /**
     * An existing wrapper is unwrapped first, so wrapping twice swaps the sound instead of playing
     * two sounds per press.
     */
    public static TouchSoundListener wrap(View.OnTouchListener listener, int soundResId) {

        if (listener instanceof TouchSoundListener) {

            TouchSoundListener wrapper = new TouchSoundListener(((TouchSoundListener) listener).delegate, soundResId);

            return wrapper;
        } else {
            TouchSoundListener wrapper = new TouchSoundListener(listener, soundResId);

            return wrapper;
        }
    }

    private TouchSoundListener(View.OnTouchListener listener, int soundResId) {

        delegate = listener;
        this.soundResId = soundResId;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == event.ACTION_DOWN) {

            // A resource id of 0 means the press stays silent.
            if (soundResId != 0) {
                SoundManager.getInstance().playEffect(v.getContext(), soundResId, 0);
            }
        }
        // Without a delegate it returns false, so the view's own touch handling, such as clicks,
        // still runs.
        return (delegate != null && delegate.onTouch(v, event));
    }
}
