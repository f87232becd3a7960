/*
 * Wraps a ChocoBox inflated from item_chocobox so that its size and box status can be set from
 * code. Every constructor runs init, so mChocoBox is set before any setter can be called.
 */
package com.norrara.wordchoco.game.reward.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.ChocoBox;

public class ChocoBoxEx extends LinearLayout {
    private ChocoBox mChocoBox;

    public ChocoBoxEx(Context context) {
        super(context);
        init(context);
    }

    public ChocoBoxEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChocoBoxEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_chocobox, this, true);
        mChocoBox = (ChocoBox) findViewById(R.id.chocobox);
    }

    public void setWidth(float width) {
        // The cast requires the ChocoBox's parent in item_chocobox to be a FrameLayout. The int
        // cast drops the fraction, so a width of 120.7 becomes 120.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChocoBox.getLayoutParams();
        lp.width = (int)width;
        mChocoBox.setLayoutParams(lp);
    }

    public void setHeight(float height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChocoBox.getLayoutParams();
        lp.height = (int)height;
        mChocoBox.setLayoutParams(lp);
    }

    public void setBackground() {
        mChocoBox.setBoxStatus(8);
    }
}
