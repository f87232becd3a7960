package com.norrara.wordchoco;

import com.grandleaf.wordchoco.R;

/**
 * Attribute arrays the custom widgets read by fixed index; declared in res/values/attrs_gameplay.xml
 * with names whose order matches those indices.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final int[] BasicButtonView = R.styleable.BasicButtonView;
    public static final int[] ScaleUpButtonView = R.styleable.ScaleUpButtonView;
    public static final int[] MainSceneStrokeTextView = R.styleable.MainSceneStrokeTextView;
    public static final int[] PathView = R.styleable.PathView;
    public static final int[] MainSceneGoldLayout = R.styleable.MainSceneGoldLayout;
    public static final int[] PROGRESS_BAR = R.styleable.RoundProgressBar;
}
