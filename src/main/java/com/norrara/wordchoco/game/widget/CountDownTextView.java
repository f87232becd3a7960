/*
 * Counts down in whole seconds in this text view, formatted by TimeFormatter. startTime runs at
 * most one timer at a time, guarded by isStart. A timer stops on cancelCountDownTimer, which any
 * window focus change calls. It also stops on finishing, which writes false to the
 * is_start_coin_privilege preference.
 */
package com.norrara.wordchoco.game.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.TimeFormatter;

public class CountDownTextView extends AppCompatTextView {

    private final int INTERVAL = 1000;
    private CountDownTimer mDownTimer;
    private boolean isStart = false;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTime(long millisInFuture) {


        // A call made while a timer is running is ignored, even if it passes a different duration.
        if (!isStart) {
            final CountDownTextView tv = this;

            mDownTimer = new CountDownTimer(millisInFuture, INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adding 15 ms before dividing keeps a tick that arrives a few milliseconds
                    // early on its whole second. E.g. 59990 ms gives 60005 / 1000 = 60, not 59.
                    int second = (int) ((millisUntilFinished + 15) / INTERVAL);
                    tv.setText(TimeFormatter.formatDuration(second));
                }

                @Override
                public void onFinish() {
                    // The last tick's text stays shown after the timer finishes.
                    tv.isStart = false;
                    ConfigPreferences.getInstance().putBoolean2("is_start_coin_privilege", false);
                }
            };
            isStart = true;
            mDownTimer.start();
        }
    }

    public void cancelCountDownTimer() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
            isStart = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Any focus change, gained or lost, stops the countdown, and a later startTime can start a
        // new one.
        cancelCountDownTimer();

    }
}
