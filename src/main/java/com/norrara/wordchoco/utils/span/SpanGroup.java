package com.norrara.wordchoco.utils.span;

/**
 * The name the main scene gives the typewriter's span state; {@link SpanState} is the one kind.
 */
public abstract class SpanGroup {

    public abstract void setAlpha(float alpha);
}
