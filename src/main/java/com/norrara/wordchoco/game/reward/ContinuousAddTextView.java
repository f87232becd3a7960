/*
 * Shows a number as prefix, formatted value and suffix, optionally counting from a start value to
 * an end value, and also acts as a press target that mirrors touches onto two linked button views.
 * setNumberString checks the pair in checkNumString, which also records in isInt whether both are
 * integers. start then animates BigDecimal values through BigDecimalEvaluator, and format renders
 * each frame by reading isInt and mNumEnd. Because of that shared state, checkNumString has to run
 * before start or format.
 */
package com.norrara.wordchoco.game.reward;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.norrara.wordchoco.game.mainscene.widget.BasicButtonView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

@SuppressLint({"AppCompatCustomView"})
public class ContinuousAddTextView extends TextView implements View.OnTouchListener {
    // Optional companion buttons; when set, they play the press and release animations whenever
    // this text is pressed or released.
    private BasicButtonView CoinView;
    private BasicButtonView AddView;

    private float lastX;
    private float lastY;

    private String mNumStart = "0";//开始数字
    private String mNumEnd;//结束数字
    private long mDuration = 200;//动画时间
    private String mPrefixString = "";//字符串前缀
    private String mPostfixString = "";//字符串后缀
    private boolean isEnableAnim = true;//是否允许动画
    private boolean isInt;//是否是整数值

    public ContinuousAddTextView(Context context) {
        super(context);
        init();
    }

    public ContinuousAddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContinuousAddTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * 设置数字 从0开始增加到这个数
     *
     * @param number 结束的数字
     */
    public void setNumberString(String number) {
        setNumberString("0", number);
    }

    /**
     * 设置数字
     *
     * @param numberStart 开始的数字
     * @param numberEnd   结束的数字
     */
    public void setNumberString(String numberStart, String numberEnd) {
        // Both values are stored before the check because start and format read them from the
        // fields. Example: ("5", "120") counts from 5 to 120, while ("9", "3") fails and shows the
        // end text "3" unformatted.
        this.mNumStart = numberStart;
        this.mNumEnd = numberEnd;
        if (checkNumString(numberStart, numberEnd)) {
            start();
        } else {
            this.setText(mPrefixString + numberEnd + mPostfixString);
        }
    }

    public void setEnableAnim(boolean status) {
        isEnableAnim = status;
    }

    public void setDuration(long time) {
        this.mDuration = time;
    }

    public void setPrefixString(String str) {
        this.mPrefixString = str;
    }

    public void setPostfixString(String str) {
        this.mPostfixString = str;
    }

    private boolean checkNumString(String numberStart, String numberEnd) {
        boolean res = false;
        // One flag covers both numbers; if either contains a non-digit such as a point, the
        // decimal branch below is used.
        isInt = numberEnd.matches("-?\\d*") && numberStart.matches("-?\\d*");
        if (isInt) {
            BigInteger biStart = new BigInteger(numberStart);
            BigInteger biEnd = new BigInteger(numberEnd);
            // Integers animate when the end is equal to or greater than the start, so ("7", "7")
            // still runs a count that stays at 7.
            res = biEnd.compareTo(biStart) >= 0;
        } else {
            // A start of "0" is accepted with a decimal end, e.g. ("0", "12.50") compares 12.50 >
            // 0 and animates; decimal ranges must rise strictly.
            if ("0".equals(numberStart) && numberEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*")) {
                BigDecimal biStart = new BigDecimal(numberStart);
                BigDecimal biEnd = new BigDecimal(numberEnd);
                res = biEnd.compareTo(biStart) > 0;
            } else if (numberEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*") &&
                    numberStart.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*")) {
                BigDecimal biStart = new BigDecimal(numberStart);
                BigDecimal biEnd = new BigDecimal(numberEnd);
                res = biEnd.compareTo(biStart) > 0;
            } else {
                res = false;
            }
        }
        return res;
    }

    private void start() {
        // With animation off, the final value is shown at once but still formatted, unlike the
        // fallback in setNumberString.
        if (!isEnableAnim) {
            this.setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
        } else {
            ValueAnimator anim = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                    new BigDecimal(mNumStart), new BigDecimal(mNumEnd));
            anim.setDuration(mDuration);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    BigDecimal value = (BigDecimal) animation.getAnimatedValue();
                    ContinuousAddTextView.this.setText(mPrefixString + format(value) + mPostfixString);
                }
            });
            anim.start();
        }
    }

    // Integers use "#,###", so 1234567 renders as "1,234,567". Decimals keep as many fraction
    // digits as mNumEnd has: an end of "12.50" gives "#,##0.00", so an intermediate 3.1 renders as
    // "3.10".
    private String format(BigDecimal bd) {
        StringBuilder sb = new StringBuilder();
        int digits = 0;
        if (isInt) {
            sb.append("#,###");
        } else {
            String[] arrays = mNumEnd.split("\\.");
            // the end number may have no fractional part
            digits = (arrays.length > 1 && arrays[1] != null) ? arrays[1].length() : 0;
            sb.append("#,##0");
            if (digits > 0) {
                sb.append(".");
                for (int i = 0; i < digits; i++) {
                    sb.append("0");
                }
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(sb.toString());
        return decimalFormat.format(bd);
    }

    // Linear interpolation start + (end - start) * fraction; e.g. start 0, end 200 and fraction
    // 0.25 give 50.
    static final class BigDecimalEvaluator implements TypeEvaluator {
        public final Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;
            BigDecimal result = end.subtract(start);
            return result.multiply(new BigDecimal("" + fraction)).add(start);
        }
    }

    // Removing the listener restores TextView's own touch handling, so the companion views stop
    // animating and the manual click below no longer fires.
    public void setDisabledTouch() {
        this.setOnTouchListener(null);
    }

    public void init() {
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.lastX = motionEvent.getX();
        this.lastY = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (AddView != null) {
                    AddView.startActionDownAnimation();
                }
                if (CoinView != null) {
                    CoinView.startActionDownAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (AddView != null) {
                    AddView.startActionUpAnimation(false);
                }
                if (CoinView != null) {
                    CoinView.startActionUpAnimation(false);
                }
                // The listener consumes every event, so normal click detection never runs. A click
                // is raised here only when the release point lies within the view; on a
                // 200-pixel-wide view, a release at x = 250 is ignored.
                if(lastX >= 0 && lastX <= getWidth() && lastY >= 0 && lastY <= getHeight()){
                    callOnClick();
                }
            case MotionEvent.ACTION_CANCEL:
                if (AddView != null) {
                    AddView.startActionUpAnimation(false);
                }
                if (CoinView != null) {
                    CoinView.startActionUpAnimation(false);
                }
                break;
        }
        return true;
    }

    public BasicButtonView getCoinView() {
        return CoinView;
    }

    public void setCoinView(BasicButtonView coinView) {
        CoinView = coinView;
    }

    public BasicButtonView getAddView() {
        return AddView;
    }

    public void setAddView(BasicButtonView addView) {
        AddView = addView;
    }
}
