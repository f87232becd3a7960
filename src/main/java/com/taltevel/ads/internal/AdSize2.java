package com.taltevel.ads.internal;

/**
 * A requested ad size in dp; 0 means unspecified.
 */
public final class AdSize2 {
    private final int width;
    private final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
