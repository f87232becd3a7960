/*
 * Draws a dark brown bar behind the row of child views, with an optional line along the bar's top
 * edge and another near its bottom edge, each drawn with a blurred shadow. onSizeChanged computes
 * the bar rectangle once per size change, and onDraw reuses it, so onDraw depends on a size having
 * been assigned first. init reads the flags, colors, line heights and fade sizes from XML
 * attributes, and each setter changes one of them and schedules a redraw. Children appear on top
 * of the bar because LinearLayout draws them after onDraw returns.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norrara.wordchoco.StyleableAttrs;
import com.norrara.wordchoco.utils.DeviceInfo;

public class MainSceneGoldLayout extends LinearLayout {
    private Paint paint;
    /**
     * Fixed fill color of the bar; no setter changes it.
     */
    private int colorInt = Color.parseColor("#472E1E");
    private int iconSize;
    private int drawHeight;

    /**
     * When true, onDraw gives the paint the shape held in cap, otherwise BUTT. The cap only shapes
     * the ends of the two stroked lines, since the bar itself is filled.
     */
    private boolean strokeCap;
    private boolean enableInnerShadow;
    private boolean enableOuterShadow;

    private Rect bgRect;
    /**
     * Takes effect only while strokeCap is true; it is replaced through the
     * setStrokeCap(Paint.Cap) overload.
     */
    private Paint.Cap cap = Paint.Cap.ROUND;

    private int innerShadowColor;
    private int outerShadowColor;
    private int innerShadowHeight;
    private int outerShadowHeight;
    private int innerShadowFadeOutSize;
    private int outerShadowFadeOutSize;


    public MainSceneGoldLayout(Context context) {
        super(context);
        init(null);
    }

    public MainSceneGoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MainSceneGoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Every option is reset to off or zero first, so a view built in code with null attrs has no
     * lines or shadows. Attribute indices follow the order of StyleableAttrs.MainSceneGoldLayout,
     * and dimensions come back as whole pixels.
     */
    private void init(AttributeSet attrs) {
        enableInnerShadow = false;
        enableOuterShadow = false;
        strokeCap = false;
        innerShadowColor =0;
        outerShadowColor = 0;
        innerShadowHeight = 0;
        outerShadowHeight = 0;
        innerShadowFadeOutSize = 0;
        outerShadowFadeOutSize = 0;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.MainSceneGoldLayout);
            enableInnerShadow = typedArray.getBoolean(0, false);
            enableOuterShadow = typedArray.getBoolean(1, false);
            strokeCap = typedArray.getBoolean(2, false);
            innerShadowColor = typedArray.getColor(3, 0);
            outerShadowColor = typedArray.getColor(4, 0);
            innerShadowHeight = typedArray.getDimensionPixelSize(5, 0);
            outerShadowHeight = typedArray.getDimensionPixelSize(6,0);
            innerShadowFadeOutSize = typedArray.getDimensionPixelSize(7, 0);
            outerShadowFadeOutSize = typedArray.getDimensionPixelSize(8,0);
            typedArray.recycle();
        }
        // Fixed dp sizes converted for the device density; iconSize sets how far the bar is inset
        // from the sides, and drawHeight sets its height.
        iconSize = DeviceInfo.dpToPx(getContext(), 33);
        drawHeight = DeviceInfo.dpToPx(getContext(), 26);

        paint = new Paint();
        paint.setAntiAlias(true);
        // ViewGroups skip onDraw by default, and clearing this flag is what makes the bar get
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is inset by half of iconSize on each side and centered vertically. For example,
        // at density 1 with a 200x40 view, iconSize 33 and drawHeight 26 give left 16, right 183,
        // top 7 and bottom 33.
        int contentWidth = getWidth() - iconSize;
        int left = iconSize / 2;
        int top = getHeight() / 2 - drawHeight / 2;
        int bottom = getHeight() / 2 + drawHeight / 2;
        int right = left + contentWidth;
        bgRect = new Rect(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (strokeCap) {
            paint.setStrokeCap(cap);
        }else {
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        paint.setColor(colorInt);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getHeight());
        canvas.drawRect(bgRect, paint);

        // Top line is stroked innerShadowHeight thick, centered on the bar's top edge; its shadow
        // blurs by the fade size and is shifted down by that same amount.
        if (enableInnerShadow) {
            paint.setStrokeWidth(innerShadowHeight);
            paint.setColor(innerShadowColor);
            paint.setShadowLayer(innerShadowFadeOutSize, 0, innerShadowFadeOutSize, innerShadowColor);
            canvas.drawLine(bgRect.left, bgRect.top, bgRect.right, bgRect.top, paint);
        }
        // Bottom line is raised from the bar's bottom by its own height plus the fade size, so the
        // downward-shifted shadow ends near the edge; for example, bottom 33, height 2 and fade 3
        // put the line at y 28.
        if (enableOuterShadow) {
            paint.setStrokeWidth(outerShadowHeight);
            paint.setColor(outerShadowColor);
            paint.setShadowLayer(outerShadowFadeOutSize,0,outerShadowFadeOutSize, outerShadowColor);
            canvas.drawLine(bgRect.left, bgRect.bottom - outerShadowHeight - outerShadowFadeOutSize, bgRect.right, bgRect.bottom - outerShadowHeight - outerShadowFadeOutSize, paint);
        }
        // The superclass draws after the bar so that anything it paints lies on top.
        super.onDraw(canvas);
    }

    /**
     * Changes only the cap shape; the shape is used only while the boolean strokeCap flag is true.
     */
    public void setStrokeCap(Paint.Cap cap) {
        this.cap = cap;
        postInvalidate();
    }

    public boolean isStrokeCap() {
        return strokeCap;
    }

    public void setStrokeCap(boolean strokeCap) {
        this.strokeCap = strokeCap;
        postInvalidate();
    }

    public boolean isEnableOuterShadow() {
        return enableOuterShadow;
    }

    public void setEnableOuterShadow(boolean enableOuterShadow) {
        this.enableOuterShadow = enableOuterShadow;
        postInvalidate();
    }

    public boolean isEnableInnerShadow() {
        return enableInnerShadow;
    }

    public void setEnableInnerShadow(boolean enableInnerShadow) {
        this.enableInnerShadow = enableInnerShadow;
        postInvalidate();
    }

    public int getInnerShadowColor() {
        return innerShadowColor;
    }

    public void setInnerShadowColor(int innerShadowColor) {
        this.innerShadowColor = innerShadowColor;
        postInvalidate();
    }

    public int getOuterShadowColor() {
        return outerShadowColor;
    }

    public void setOuterShadowColor(int outerShadowColor) {
        this.outerShadowColor = outerShadowColor;
        postInvalidate();
    }

    public int getInnerShadowHeight() {
        return innerShadowHeight;
    }

    public void setInnerShadowHeight(int innerShadowHeight) {
        this.innerShadowHeight = innerShadowHeight;
        postInvalidate();
    }

    public int getOuterShadowHeight() {
        return outerShadowHeight;
    }

    public void setOuterShadowHeight(int outerShadowHeight) {
        this.outerShadowHeight = outerShadowHeight;
        postInvalidate();
    }

    public int getInnerShadowFadeOutSize() {
        return innerShadowFadeOutSize;
    }

    public void setInnerShadowFadeOutSize(int innerShadowFadeOutSize) {
        this.innerShadowFadeOutSize = innerShadowFadeOutSize;
        postInvalidate();
    }

    public int getOuterShadowFadeOutSize() {
        return outerShadowFadeOutSize;
    }

    public void setOuterShadowFadeOutSize(int outerShadowFadeOutSize) {
        this.outerShadowFadeOutSize = outerShadowFadeOutSize;
        postInvalidate();
    }

}
