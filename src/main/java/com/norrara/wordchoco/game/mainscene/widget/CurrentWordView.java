/*
 * A row of letter tiles for the word being built, drawn over a rounded background whose colour
 * shows the word's status. As a WordStatusListener, it rebuilds its tile children in
 * updateWordStatus and recolours the background in onWordStatusChange. onDraw paints the
 * background only while at least one tile is present.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrara.wordchoco.game.mainscene.level.LetterLayout;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.utils.DeviceInfo;

import java.util.List;

public class CurrentWordView extends LinearLayout implements GamePlayPresenter.WordStatusListener {
    private static final int colorDefaultBG = Color.parseColor("#2f1903");
    private static final int colorMismatchBG = Color.parseColor("#5c0905");
    private static final int colorMatchBG = Color.parseColor("#73911e");
    private static final int colorExistBG = Color.parseColor("#a0720e");
    private static final int colorExtraBG = Color.parseColor("#6596a4");
    private Paint paint;
    private int radius;
    private RectF displayRect;

    private int letterSize;
    private LinearLayout.LayoutParams layoutParams;

    private int bgColor = colorDefaultBG;
    private int lastIndex = 0;
    List<BasicPlayRule.Letter> letterList;

    public CurrentWordView(Context context) {
        super(context);
        init(null);
    }

    public CurrentWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CurrentWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A ViewGroup skips onDraw by default, so without this line the background would never be
        // painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);

        radius = DeviceInfo.dpToPx(getContext(), 7);

        letterSize = DeviceInfo.dpToPx(getContext(), 24);
        // Each tile is a 24 dp square, and all tiles share this one LayoutParams.
        layoutParams = new LinearLayout.LayoutParams(letterSize, letterSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        displayRect = new RectF(0.f, 0.f, getWidth(), getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no tiles nothing is drawn, so an empty word shows no background.
        if (getChildCount() == 0) {
            return;
        }
        paint.setColor(bgColor);
        canvas.drawRoundRect(displayRect, radius, radius, paint);
    }

    @Override
    public void onWordStatusChange(int flag) {
        // Any flag not listed, negatives included, falls to the default colour; postInvalidate
        // lets the presenter call this from any thread.
        switch (flag) {
            case 0:
            case 3:
            case 4:
            case 6:
                bgColor = colorMatchBG;
                break;
            case 1:
                bgColor = colorMismatchBG;
                break;
            case 2:
            case 7:
                bgColor = colorExistBG;
                break;
            case 5:
                bgColor = colorExtraBG;
                break;
            default:
                bgColor = colorDefaultBG;
                break;
        }
        postInvalidate();
    }

    public void clear() {
        // This also resets the colour, so a status set before updateWordStatus is lost; the status
        // has to come after the letters.
        bgColor = colorDefaultBG;
        removeAllViews();
    }

    public void addLetter(String letter) {
        LetterLayout letterLayout = LetterLayout.getInstance();
        ImageView letterView;
        // Each character becomes its own tile: "AB" adds an A tile and then a B tile, and an empty
        // string adds none.
        for (int i = 0; i < letter.length(); ++i) {
            letterView = new ImageView(getContext());
            letterView.setImageResource(letterLayout.getTileResource(letter.substring(i, i + 1)));
            addView(letterView, layoutParams);
        }
    }

    @Override
    public void updateWordStatus(List<BasicPlayRule.Letter> letterList) {
        // Null and empty lists both clear the view. Otherwise every tile is removed and rebuilt
        // from scratch, not appended.
        if (letterList == null || letterList.size() == 0) {
            this.letterList = null;
            clear();
            return;
        } else {
            clear();
        }

        StringBuilder buffer = new StringBuilder();

        this.letterList = letterList;
        // The letters are joined here and split again per character in addLetter, so a letter
        // whose text has several characters gives several tiles.
        for (BasicPlayRule.Letter letter : letterList) {
            buffer.append(letter.getLetter());
        }
        lastIndex = letterList.size();

        addLetter(buffer.toString());
    }
}
