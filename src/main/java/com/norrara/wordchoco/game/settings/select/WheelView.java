package com.norrara.wordchoco.game.settings.select;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: three rows show, the middle one is the selection. One blank row pads each
 * end, so the index reported to the listener is the list index plus one.
 */
public class WheelView extends ScrollView {

    /**
     * Called while the wheel turns (onWheelItemChanged, on each new middle row) and once it rests
     * (onItemSelected). Index is the list index plus the padding row.
     */
    public static class WheelViewListener {
        public void onItemSelected(int selectedIndex, String item) {
        }

        public void onWheelItemChanged(int index, String item) {
        }
    }

    private static final int OFFSET = 1;
    private static final int ROW_DP = 40;
    private static final long SETTLE_CHECK_MS = 50;

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private final int rowHeight;
    private int selectedIndex = OFFSET;
    private int lastScrollY;
    private WheelViewListener listener;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != lastScrollY) {
                // still moving: look again shortly
                lastScrollY = scrollY;
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            int row = Math.round(scrollY / (float) rowHeight);
            if (row * rowHeight != scrollY) {
                smoothScrollTo(0, row * rowHeight);
                lastScrollY = -1;
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            if (listener != null && !items.isEmpty()) {
                listener.onItemSelected(selectedIndex, items.get(selectedIndex - OFFSET));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_DP,
                context.getResources().getDisplayMetrics());
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        rows.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        for (String item : items) {
            rows.addView(createRow(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        selectedIndex = OFFSET;
        refreshRows();
    }

    public List getItems() {
        return items;
    }

    /** Selects the item at this list index. */
    public void setSeletion(final int position) {
        selectedIndex = position + OFFSET;
        refreshRows();
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * rowHeight);
            }
        });
    }

    /** The list index of the selected item. */
    public int getSeletedIndex() {
        return selectedIndex - OFFSET;
    }

    public void setOnWheelViewListener(WheelViewListener listener) {
        this.listener = listener;
    }

    /** Waits for the scroll to rest, snaps to the nearest row and reports the selection. */
    public void startScrollerTask() {
        lastScrollY = getScrollY();
        removeCallbacks(scrollerTask);
        postDelayed(scrollerTask, SETTLE_CHECK_MS);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) {
            return;
        }
        int index = Math.min(Math.max(Math.round(t / (float) rowHeight), 0), items.size() - 1) + OFFSET;
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshRows();
            if (listener != null) {
                listener.onWheelItemChanged(selectedIndex, items.get(selectedIndex - OFFSET));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // always as tall as the visible rows
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setText(text);
        return row;
    }

    private void refreshRows() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.LTGRAY);
        }
    }
}
