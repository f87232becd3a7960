/*
 * Holds a drawable together with the bounds rectangle and the gravity value it is paired with.
 */
package com.norrara.wordchoco.ad;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

final class DrawableBounds {

    Drawable drawable;
    Rect bounds;
    int gravity;

    public DrawableBounds(Drawable drawable, Rect bounds, int gravity) {
        this.drawable = drawable;
        this.bounds = bounds;
        this.gravity = gravity;
    }
}
