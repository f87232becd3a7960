/*
 * A full-screen black mask with a circle centred in the view, animated by changing the circle's
 * radius. onDraw fills the view black in an offscreen layer and blends a circle of radius
 * mCurrentRadius onto it. start() moves the radius from mMaxRadius down to 0, and close() moves it
 * from 0 up to mMaxRadius, each over 800 ms. init registers a receiver on the application, and a
 * "remove_case_view" broadcast runs close() and then unregisters it.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.utils.UiUtils;

public class CaseView extends View{

    private Context mContext;

    /**
     * Picks the circle's blend mode: DST_OUT until start() ends, SRC_OUT afterwards, which
     * includes every frame of close().
     */
    private boolean isEnter = true;
    // Held for the caller; its data-binding callback type is not served and nothing calls it.
    private Object mChangeListener;

    /**
     * Starts at 0, so before any animation the circle adds nothing to the black rectangle.
     */
    private float mCurrentRadius;
    private float mMaxRadius;
    public void setChangeListener(Object listener){
        mChangeListener = listener;
    }

    public CaseView(Context context) {
        super(context);
        init(context);
    }

    public CaseView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public CaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Paint mMaskPaint;
    private Xfermode xfermodeIn;
    private Xfermode xfermodeOut;
    private int maskColor;
    private void init(Context context) {
        mContext = context;
        mMaskPaint = new Paint();
        maskColor = context.getResources().getColor(R.color.black);
        mMaskPaint.setColor(maskColor);
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setStyle(Paint.Style.FILL);
        //图层叠加模式，取目标图和元素图不相交的区域
        xfermodeIn = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        //图层叠加模式，取元素图中与目标图不相交的区域
        xfermodeOut = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        float width = UiUtils.getScreenWidth(context);
        float height = UiUtils.getScreenHeight(context);
        // The screen diagonal is more than enough to reach every corner from the centre: 1080 x
        // 1920 gives sqrt(1080^2 + 1920^2) ≈ 2203, while the farthest corner is only about 1101
        // away.
        mMaxRadius = (float)Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        registerReceiver();
    }

    private float screenCenterX;
    private float screenCenterY;
    private RectF mScreenRect;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScreenRect = new RectF(0,0,w, h);
        // The integer division happens before widening to float, so a width of 1081 gives a centre
        // of 540, not 540.5.
        screenCenterX = w / 2;
        screenCenterY = h / 2;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // 2 = clip save flag
        int saveCounts = canvas.saveLayer(0, 0, getWidth(), getHeight(), mMaskPaint, 2);
        mMaskPaint.setColor(maskColor);
        canvas.drawRect(mScreenRect, mMaskPaint);
        // Inside the layer the blend mode combines the circle only with the black rectangle, not
        // with what lies behind this view; with DST_OUT the circle clears that part of the
        // rectangle.
        if(isEnter) {
            mMaskPaint.setXfermode(xfermodeIn);
        } else {
            mMaskPaint.setXfermode(xfermodeOut);
        }

        canvas.drawCircle(screenCenterX,screenCenterY, mCurrentRadius, mMaskPaint);

        canvas.restoreToCount(saveCounts);
        canvas.restore();
        // Reset so the next onDraw fills the rectangle with plain drawing and not with the last
        // blend mode.
        mMaskPaint.setXfermode(null);
    }

    public void start(){
        ValueAnimator animator = ValueAnimator.ofFloat(mMaxRadius, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentRadius = (float)animation.getAnimatedValue();
                // postInvalidate schedules onDraw with the new radius and may be called from any
                // thread.
                postInvalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isEnter = false;
            }
        });

        animator.start();
    }

    public void close(){
        // Recomputed from the current screen size, which can differ from the size read in init.
        float width = UiUtils.getScreenWidth(mContext);
        float height = UiUtils.getScreenHeight(mContext);
        mMaxRadius = (float)Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        ValueAnimator animator = ValueAnimator.ofFloat(0, mMaxRadius);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentRadius = (float)animation.getAnimatedValue();
                postInvalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        animator.start();
    }


    /**
     * On the "remove_case_view" action, close() starts and the receiver unregisters itself, so
     * later broadcasts are ignored.
     */
    BroadcastReceiver mUpdateCaseViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, "remove_case_view")) {
                    close();
                    unRegisterReceiver();
                }
            }
        }
    };

    /**
     * Called from init, so each instance registers on the application as soon as it is built; a
     * failure is printed and otherwise ignored.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("remove_case_view");
        try {
            App.getInstance().registerReceiver(mUpdateCaseViewReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch covers, for example, the IllegalArgumentException Android throws when the receiver
     * is not registered, as on a second call.
     */
    public void unRegisterReceiver() {
        try {
            App.getInstance().unregisterReceiver(mUpdateCaseViewReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
