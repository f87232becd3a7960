/*
 * Text view that can draw an outline behind its text and add a drop shadow set by its own
 * attributes. onDraw works in two passes on the shared TextPaint: an optional outline drawn
 * directly with canvas.drawText at a position centered from the font metrics, after which the
 * paint's color, width and style are restored and TextView draws the normal fill. The shadow is
 * set before the outline pass when stroke is on and before the fill pass otherwise, and when this
 * class's shadow is off the paint is given TextView's own shadow settings back. Separate helpers
 * measure text height, start x and width from a Paint.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrara.wordchoco.StyleableAttrs;

public class PathView extends TextView {
    private boolean enableStroke;
    private boolean enableShadow;

    private int strokeColor;
    private float strokeWidth;
    private float shadowSize;
    private float shadowX;
    private float shadowY;
    private int shadowColor;
    public PathView(Context context) {
        super(context);
        init(null);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Every option is reset to off or zero, then read from XML with indices in
     * StyleableAttrs.PathView order; dimensions are rounded to whole pixels before being stored as
     * floats.
     */
    private void init(AttributeSet attrs) {
        enableStroke = false;
        enableShadow = false;
        strokeColor = 0;
        strokeWidth = 0;
        shadowSize = 0;
        shadowX = 0;
        shadowY = 0;
        shadowColor = 0;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.PathView);
            enableStroke = typedArray.getBoolean(0, false);
            enableShadow = typedArray.getBoolean(1, false);
            strokeColor = typedArray.getColor(2, 0);
            strokeWidth = typedArray.getDimensionPixelSize(3, 0);
            shadowSize = typedArray.getDimensionPixelSize(4, 0);
            shadowX = typedArray.getDimensionPixelSize(5, 0);
            shadowY = typedArray.getDimensionPixelSize(6, 0);
            shadowColor = typedArray.getColor(7, 0);
            typedArray.recycle();
        }
    }

    public boolean isEnableStroke() {
        return enableStroke;
    }

    public void setEnableStroke(boolean enableStroke) {
        this.enableStroke = enableStroke;
        postInvalidate();
    }

    public boolean isEnableShadow() {
        return enableShadow;
    }

    public void setEnableShadow(boolean enableShadow) {
        this.enableShadow = enableShadow;
        postInvalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        postInvalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        postInvalidate();
    }

    public float getShadowX() {
        return shadowX;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
        postInvalidate();
    }

    public float getShadowY() {
        return shadowY;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
        postInvalidate();
    }

    /**
     * Overrides TextView's getter to report this class's own color, so code that needs TextView's
     * value must call super, as onDraw does.
     */
    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Only stores the value without calling postInvalidate, so the change shows at the next draw
     * requested elsewhere; setShadowSize behaves the same way.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        // Saved so the fill pass gets the text color back after the outline pass overwrites it.
        int originColor = textPaint.getColor();

        // Ascent is negative, so it is negated; both extents are rounded up to whole pixels.
        int heightTopToOrigin = (int)Math.ceil(-textPaint.ascent());
        int heightBottomToOrigin = (int)Math.ceil(textPaint.descent());
        float textWidth = textPaint.measureText(getText().toString());

        int widthLeftToOrigin = getTextWidth(textPaint, getText().toString());

        // The text box is centered in the view; for example, height 60 with ascent 20 and descent
        // 6 gives topPadding 17, and width 200 with text width 120 gives leftPadding 40.
        int topPadding = (getHeight() - (heightTopToOrigin + heightBottomToOrigin)) / 2;
        int leftPadding = (getWidth() - widthLeftToOrigin) / 2;

        if (!enableShadow) {
            // Back to TextView's own shadow; this class's getShadowColor answers for its own.
            textPaint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(),
                    super.getShadowColor());
        }

        if (enableStroke) {
            textPaint.setColor(strokeColor);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (enableShadow) {
                textPaint.setShadowLayer(shadowSize, shadowX, shadowY, shadowColor);
            }
            // The baseline is the ascent plus topPadding plus strokeWidth, so the example above
            // with stroke 2 gives 39; the x position comes from the centering above, not from the
            // view's gravity.
            canvas.drawText(getText().toString(), leftPadding, heightTopToOrigin + topPadding + strokeWidth, textPaint);
        }

        // Restoring the color, zero width and FILL lets super.onDraw paint the plain fill over the
        // outline.
        textPaint.setColor(originColor);
        textPaint.setStrokeWidth(0);
        textPaint.setStyle(Paint.Style.FILL);
        if (!enableStroke && enableShadow) {
            textPaint.setShadowLayer(shadowSize, shadowX, shadowY, shadowColor);
        }
        super.onDraw(canvas);
    }

    /**
     * 文本内容高度:为抽象高度，与文本内容无关
     * */
    protected int getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Rounded up so that any fractional pixel of the font's top-to-bottom extent is included.
        return (int)Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    /**
     * 获取文本起始坐标X
     * */
    protected int getTextStartX(Paint paint, String content, int canvasWidth) {
        // A null paint or empty text gives the center point. Otherwise, width 200 and text width
        // 120 give a start of 40.
        if (paint == null || TextUtils.isEmpty(content)) {
            return canvasWidth / 2;
        } else {
            // 文字宽度：文本为具体内容，所以需要取到实际值
            float fTextWidth = paint.measureText(content);
            return (int)Math.ceil((canvasWidth - fTextWidth)/ 2);
        }
    }

    protected int getTextWidth(Paint paint, String content) {
        // The measured width is rounded up, so 119.2 becomes 120.
        float fTextWidth = paint.measureText(content);
        return (int)Math.ceil(fTextWidth);
    }
}
