package com.norrara.wordchoco.utils.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * A foreground colour span whose alpha can change after it was set on a text.
 */
public class MutableForegroundColorSpan extends CharacterStyle implements UpdateAppearance {

    private final int color;
    private int alpha;

    public MutableForegroundColorSpan(int color) {
        this.color = color;
        this.alpha = Color.alpha(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getForegroundColor() {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(getForegroundColor());
    }
}
