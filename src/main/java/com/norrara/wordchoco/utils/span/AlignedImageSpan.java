package com.norrara.wordchoco.utils.span;

import android.graphics.drawable.Drawable;

/**
 * The name the coin label of the shop uses for {@link CenteredImageSpan}.
 */
public class AlignedImageSpan extends CenteredImageSpan {

    public AlignedImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
