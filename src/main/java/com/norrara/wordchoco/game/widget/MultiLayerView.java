/*
 * Draws an ordered list of Layer objects on one view, with the earliest at the bottom. Each layer
 * holds its own paint, bounds, alpha, scale, rotation and pivot, and the Property constants let an
 * ObjectAnimator animate them. BitmapLayer draws a whole bitmap stretched into its bounds. Layer
 * setters change only state; the view redraws when notifyUpdate, or any add or remove method,
 * posts an invalidate. onLayout keeps canvasBounds equal to the view's size, and BitmapLayer uses
 * it to skip drawing when it lies off screen.
 */
package com.norrara.wordchoco.game.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiLayerView extends View {
    /**
     * Layers are drawn in list order, so index 0 ends up underneath.
     */
    private List<Layer> layerList;
    /**
     * onLayout sets this to (0, 0, width, height) in local coordinates; it stays empty until the
     * first layout.
     */
    private Rect canvasBounds;

    /**
     * Turns on anti-aliasing and bitmap filtering for every draw in onDraw, including layer paints
     * that set neither flag.
     */
    private DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MultiLayerView(Context context) {
        super(context);
        init(context);
    }

    public MultiLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        layerList = new ArrayList<>();
        canvasBounds = new Rect(0,0,0,0);
    }


    public void addLayers(List<? extends Layer> layers) {
        layerList.addAll(layers);
        notifyUpdate();
    }

    public void addLayer(Layer layer) {
        layerList.add(layer);
        notifyUpdate();
    }

    /**
     * position must be in 0..size, or List.add throws IndexOutOfBoundsException.
     */
    public void addLayer(int position, Layer layer) {
        layerList.add(position, layer);
        notifyUpdate();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1, unlike getLayerAt, which
     * returns null.
     */
    public void removeLayer(int position) {
        layerList.remove(position);
        notifyUpdate();
    }

    public void removeLayer(Layer layer) {
        layerList.remove(layer);
        notifyUpdate();
    }

    public void removeAllLayers() {
        layerList.clear();
        notifyUpdate();
    }

    public int getLayerCount() {
        return layerList.size();
    }

    /**
     * A position out of range returns null instead of throwing.
     */
    public Layer getLayerAt(int position) {
        return (position >= 0 && position < getLayerCount()) ? layerList.get(position) : null;
    }

    /**
     * Returns the live list, so changes made through it don't call notifyUpdate.
     */
    public List<Layer> getAllLayers() {
        return layerList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        canvasBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);
        Rect rect = canvasBounds;
        // Each layer is drawn between save and restore, so its scale or rotation never carries
        // into the next layer.
        for (Layer layer : layerList) {
            canvas.save();
            layer.draw(canvas, rect);
            canvas.restore();
        }
    }

    /**
     * postInvalidate may be called off the UI thread; the redraw happens on a later frame.
     */
    public void notifyUpdate() {
        postInvalidate();
    }


    public static abstract class Layer {

        protected Paint paint = new Paint();
        /**
         * The constructor stores the given Rect itself, so translating the layer moves the
         * caller's Rect and the other way round.
         */
        protected Rect bounds;

        /**
         * Pivot offsets are measured from the bounds' top-left corner; the default 0,0 is that
         * corner.
         */
        private int pivotX;
        private int pivotY;
        private float scaleX = 1.0f;
        private float scaleY = 1.0f;
        private float alpha = 1.0f;

        public abstract void draw(Canvas canvas, Rect canvasRect);

        public Layer(Rect bounds) {
            paint.setAntiAlias(true);
            // alpha starts at 1.0, so the paint starts fully opaque at 255.
            applyAlpha(alpha);
            this.bounds = bounds;
        }


        public final void setRotation(float angle) {
            this.angle = angle;
        }

        public final float getRotation() {
            return this.angle;
        }

        private float angle;

        /**
         * Rect.offset moves both edges together, so width and height never change here.
         */
        private void offsetBy(int dx, int dy) {
            bounds.offset(dx, dy);
        }

        public final int getTranslationX() {
            return bounds.left;
        }

        public final int getTranslationY() {
            return bounds.top;
        }

        public final int getWidth2() {
            return bounds.width();
        }

        public final int getHeight2() {
            return bounds.height();
        }

        // ----------------- 透明度 start -----------------------
        public final float getAlpha() {
            return alpha;
        }

        public final void setAlpha(float alpha) {
            // Clamped to 0..1 first. E.g. 1.4 becomes 1 and paint alpha 255; 0.5 gives 127 because
            // the cast drops the .5 of 127.5.
            this.alpha = Math.min(Math.max(0, alpha), 1);
            applyAlpha(this.alpha);
        }

        private void applyAlpha(float alpha) {
            paint.setAlpha((int) (alpha * 0xFF));
        }
        // ----------------- 透明度 end -----------------------

        // ----------------- 位置变换 start -----------------------
        public final void setTranslationX(int translationX) {
            // Moves the left edge to translationX and keeps the width. E.g. bounds (10,20,110,70)
            // with setTranslationX(50) shift by 40 to (50,20,150,70).
            offsetBy(translationX - bounds.left, 0);
        }

        public final void setTranslationY(int translationY) {
            offsetBy(0, translationY - bounds.top);
        }
        // ----------------- 位置变换 end -----------------------

        // ----------------- 镜像 start -----------------------

        public final float getScaleX() {
            return scaleX;
        }

        public final float getScaleY() {
            return scaleY;
        }

        /**
         * 横向镜像
         */
        public final void setScaleX(float scaleX) {
            // Negative values mirror and other values resize; BitmapLayer.draw applies them about
            // the pivot point.
            this.scaleX = scaleX;
        }

        /**
         * 纵向镜像
         */
        public final void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        // ----------------- 镜像 end -----------------------

        // ----------------- 镜像轴和旋转轴 start -----------------------
        public final void setPivotX(int pivotX) {
            // The pivot is relative to the bounds, so it moves with translation.
            this.pivotX = pivotX;
        }

        public final int getPivotX() {
            return pivotX;
        }

        public final void setPivotY(int pivotY) {
            this.pivotY = pivotY;
        }

        public final int getPivotY() {
            return pivotY;
        }
        // ----------------- 镜像轴和旋转轴 end -----------------------

        public static final Property<Layer, Float> ALPHA = new Property<Layer, Float>(Float.class,"alpha") {
            @Override
            public Float get(Layer layer) {
                return layer.getAlpha();
            }

            @Override
            public void set(Layer layer, Float aFloat) {
                layer.setAlpha(aFloat);
            }
        };

        /**
         * The animated float is truncated to an int, so translation moves in whole pixels; e.g.
         * 12.9 sets 12.
         */
        public static final Property<Layer, Float> TRANSLATION_X = new Property<Layer, Float>(Float.class,"translationX") {
            @Override
            public Float get(Layer layer) {
                return (float)layer.getTranslationX();
            }

            @Override
            public void set(Layer layer, Float value) {
                layer.setTranslationX((int)(float)value);
            }
        };

        public static final Property<Layer, Float> TRANSLATION_Y = new Property<Layer, Float>(Float.class,"translationY") {
            @Override
            public Float get(Layer layer) {
                return (float)layer.getTranslationY();
            }

            @Override
            public void set(Layer layer, Float value) {
                layer.setTranslationY((int)(float)value);
            }
        };

        public static final Property<Layer, Float> SCALE_X = new Property<Layer, Float>(Float.class,"scaleX") {
            @Override
            public Float get(Layer layer) {
                return layer.getScaleX();
            }

            @Override
            public void set(Layer layer, Float value) {
                layer.setScaleX(value);
            }
        };

        public static final Property<Layer, Float> SCALE_Y = new Property<Layer, Float>(Float.class,"scaleY") {
            @Override
            public Float get(Layer layer) {
                return layer.getScaleY();
            }

            @Override
            public void set(Layer layer, Float value) {
                layer.setScaleY(value);
            }
        };


        /**
         * Degrees, passed straight to canvas.rotate in BitmapLayer.draw.
         */
        public static final Property<Layer, Float> ROTATION = new Property<Layer, Float>(Float.class, "rotation") {
            @Override
            public Float get(Layer object) {
                return object.getRotation();
            }

            @Override
            public void set(Layer object, Float value) {
            object.setRotation(value);
            }
        };

    }

    public static final class BitmapLayer extends Layer {

        private Bitmap bitmap;
        /**
         * Source rect covering the whole bitmap; it is null when the bitmap is null.
         */
        private Rect bounds2;

        public BitmapLayer(Rect rect, Bitmap bitmap) {
            super(rect);
            Matrix matrix = new Matrix();

            this.bitmap = bitmap;
            if (bitmap != null) {
                if (bounds2 == null) {
                    bounds2 = new Rect();
                }
                bounds2.set(0,0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                bounds2 = null;
            }
        }

        /**
         * Scales, then rotates, about (bounds.left + pivotX, bounds.top + pivotY), and stretches
         * the whole bitmap into bounds whatever its aspect ratio. E.g. bounds (50,20,150,70) with
         * pivot (50,25) turn about (100,45).
         */
        @Override
        public final void draw(Canvas canvas, Rect canvasRect) {
            // 如果bitmap为空或者透明度为0,或者不在显示区域,停止绘制
            if (bitmap == null || paint.getAlpha() == 0 || !bounds.intersects(canvasRect.left, canvasRect.top, canvasRect.right, canvasRect.bottom)) {
                return;
            }
            // This save keeps the scale and rotation inside this layer, apart from the save around
            // it in MultiLayerView.onDraw.
            canvas.save();
            // 镜像
            canvas.scale(getScaleX(), getScaleY(), getTranslationX() + getPivotX(), getTranslationY() + getPivotY());
            // 旋转
            if (getRotation() != 0) {
                canvas.rotate(getRotation(), getTranslationX() + getPivotX(), getTranslationY() + getPivotY());
            }
            canvas.drawBitmap(bitmap, bounds2, bounds, paint);
            canvas.restore();

        }

    }
}
