package com.norrara.wordchoco.utils.span;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-character colour spans of a typewriter text. The overall progress 0..1 reveals them one
 * by one: a span becomes visible as the progress passes its place in the row.
 */
public final class SpanState extends SpanGroup {

    private final List<MutableForegroundColorSpan> spans = new ArrayList<>();

    public void add(MutableForegroundColorSpan span) {
        spans.add(span);
        span.setAlpha(0);
    }

    @Override
    public void setAlpha(float alpha) {
        int count = spans.size();
        float revealed = alpha * count;
        for (int i = 0; i < count; i++) {
            float spanAlpha = Math.max(0f, Math.min(1f, revealed - i));
            spans.get(i).setAlpha((int) (spanAlpha * 255));
        }
    }
}
