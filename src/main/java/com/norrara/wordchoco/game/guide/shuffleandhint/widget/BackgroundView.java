/*
 * Paints a mask color over the whole view and cuts two oval holes in it, one hugging the left edge
 * and one the right, both at the same height. The hole size and vertical position come from the
 * visible screen height computed once in init, not from the view's own size. onSizeChanged turns
 * those numbers into the two oval rects, and onDraw erases them from an offscreen layer filled
 * with the mask.
 */
package com.norrara.wordchoco.game.guide.shuffleandhint.widget;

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

public class BackgroundView extends FrameLayout {

    /**
     * Shared by the mask fill and the hole drawing; onDraw switches its transfer mode on and off
     * within each pass.
     */
    private Paint bgPaint;
    private RectF drawRectF1;
    private RectF drawRectF2;
    private Xfermode xfermode;

    private int top;
    private int visibleHeight;//和屏幕高度一致，不包括虚拟按键
    private int screenHeight;//和屏幕宽度一致
    private int bgColor;

    public BackgroundView(Context context) {
        super(context);
        init(null);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // A FrameLayout skips onDraw by default, so without this neither the mask nor the holes
        // would be painted.
        setWillNotDraw(false);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        bgColor = getResources().getColor(R.color.mask_color);

        prepareViewBasicParams();
        // Both ovals share this top, 46% of the visible height; for example, 1920 px gives 883.
        top = (int) (visibleHeight * 0.46f);
    }

    private void prepareViewBasicParams() {
        visibleHeight = UiUtils.getScreenHeight(getContext());
        screenHeight = UiUtils.getScreenWidth(getContext());

        // The navigation bar height is subtracted only when a soft bar is present, so on devices
        // without one the full screen height is used.
        if (UiUtils.hasSoftNavigationBar(UiUtils.findActivity(this))) {
            visibleHeight -= UiUtils.getNavigationBarHeight(getContext());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int left = 0;
        int width = (int) (visibleHeight * 0.14f);
        int height = (int) (visibleHeight * 0.152f);
        // Each oval is 14% of the visible height wide and 15.2% high, so 1920 px gives 268 by 291
        // px; the offset pushes each oval 4 dp past its outer screen edge.
        int offset = DeviceInfo.dpToPx(getContext(), 4);

        drawRectF1 = new RectF(left - offset, top, left + width, top + height);
        // Mirrors the left oval against the right edge of this view.
        drawRectF2 = new RectF(getWidth() - width, top, getWidth()
                + offset, top + height);

    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        // Drawing into a separate layer lets DST_OUT erase only the mask drawn here, leaving
        // whatever lies under this view untouched.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), bgPaint, 2);

        bgPaint.setColor(bgColor);
        canvas.drawRect(0, 0, getWidth(), getBottom(), bgPaint);


        bgPaint.setXfermode(xfermode);
        bgPaint.setStyle(Paint.Style.FILL);
        // With DST_OUT only the source alpha matters, so any opaque color fully clears the mask
        // inside the ovals.
        bgPaint.setColor(Color.RED);
        canvas.drawOval(drawRectF1, bgPaint);
        canvas.drawOval(drawRectF2, bgPaint);
        // Composites the masked layer, holes included, back onto the view's canvas.
        canvas.restoreToCount(sc);

        // restore
        canvas.restore();
        // Clears the transfer mode so the next pass fills the mask normally instead of erasing it.
        bgPaint.setXfermode(null);

    }


}
