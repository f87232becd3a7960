/*
 * Draws a translucent mask colour over the whole view, with an oval hole cut near the bottom-left
 * corner so whatever is behind shows through. init loads the mask colour and a DST_OUT mode and
 * reads the screen metrics once. onSizeChanged sizes and places the oval from those metrics, and
 * onDraw paints the mask in an offscreen layer and erases the oval from it. setTranslation moves
 * the hole and asks for a redraw.
 */
package com.norrara.wordchoco.game.guide.extraword.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

public class ExtraWordBackgroundView extends FrameLayout {

    private Paint bgPaint;
    private int bgColor;
    private Xfermode xfermode;
    private RectF ovalRect;

    private int visibleHeight;
    private int screenHeight;
    private int screenWidth;

    public ExtraWordBackgroundView(Context context) {
        super(context);
        init(null);
    }

    public ExtraWordBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtraWordBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // FrameLayout skips onDraw by default; clearing this flag is what lets the mask paint at
        // all.
        setWillNotDraw(false);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        bgColor = getResources().getColor(R.color.mask_color);

        prepareViewBasicParams();
    }

    /**
     * visibleHeight is the screen height minus the navigation bar when a soft one is present, and
     * it is the value that sizes the oval.
     */
    private void prepareViewBasicParams() {
        visibleHeight = UiUtils.getScreenHeight(getContext());
        screenHeight = UiUtils.getScreenWidth(getContext());
        if(UiUtils.hasSoftNavigationBar(UiUtils.findActivity(this))) {
            visibleHeight = visibleHeight - UiUtils.getNavigationBarHeight(getContext());
        }
        screenWidth = UiUtils.getScreenWidth(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The oval scales with visibleHeight. For 1920 px it is about 268 px wide (0.14) and 291
        // px tall (0.152), with the fractions cut to ints for right and top.
        final float widthRect = visibleHeight * 0.14f;
        final float heightRect = visibleHeight * 0.152f;
        final int bottomPadding = DeviceInfo.dpToPx(getContext(), 7);
        // A negative left pushes the oval 4 dp past the left edge, and its bottom sits 7 dp above
        // the view's bottom. The rect is rebuilt here, so any offset from setTranslation is
        // dropped on a resize.
        final int left = -DeviceInfo.dpToPx(getContext(), 4);
        final int top = getHeight() - bottomPadding - (int) heightRect;
        final int right = (int) widthRect;
        final int bottom = getHeight() - bottomPadding;

        ovalRect = new RectF(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Painting goes into an offscreen layer so DST_OUT erases only the mask. The cleared
        // pixels stay transparent and let the content behind show when the layer is composited on
        // restore.
        canvas.save();
        // 2 = clip save flag
        int saveLayerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), bgPaint, 2);

        bgPaint.setColor(bgColor);
        canvas.drawRect(0, 0, getWidth(), getBottom(), bgPaint);

        // Punch the oval out of the mask
        bgPaint.setXfermode(xfermode);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.RED);
        // Under DST_OUT only the source alpha matters, so the red colour just gives the full
        // opacity needed to clear the oval completely.
        canvas.drawOval(ovalRect, bgPaint);

        canvas.restoreToCount(saveLayerCount);
        canvas.restore();

        // The paint is reused every frame; resetting the mode keeps the next mask fill from
        // erasing itself.
        bgPaint.setXfermode(null);
    }

    /**
     * Shifts the hole by dx and dy pixels. A call before the first size change finds no rect and
     * does nothing.
     */
    public void setTranslation(int dx, int dy) {
        if (ovalRect != null) {
            ovalRect.left += dx;
            ovalRect.top += dy;
            ovalRect.right += dx;
            ovalRect.bottom += dy;
            postInvalidate();
        }
    }
}
