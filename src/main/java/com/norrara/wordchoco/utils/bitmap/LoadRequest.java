/*
 * Base class for one bitmap load keyed by a string. Subclasses supply decode and may override
 * onResult, while ImageLoader2 drives the state field. Requests with equal keys are equal, which
 * is how the loader finds duplicates in its queue.
 */
package com.norrara.wordchoco.utils.bitmap;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class LoadRequest {

  private static AtomicInteger idCounter = new AtomicInteger(0);

  public final String key;
  public String tag;
  private boolean cacheable = true;
  private int state = 0;

  public LoadRequest(String key) {
    super();
    this.key = key;
    // Each request gets a distinct tag from the shared counter, so the first request is "1", the
    // next "2", and so on.
    this.tag = String.valueOf(idCounter.incrementAndGet());
  }

  public void onResult(Bitmap result) {
  }

  public final void deliver(Bitmap result) {
    // A superseded request (state 3) skips onResult, but it still ends in state 2.
    if (state != 3) {
      this.onResult(result);
    }
    state = 2;
  }

  protected abstract Bitmap decode();

  public final void setState(int state) {
    this.state = state;
  }

  public final int getState() {
    return state;
  }

  public final void disableCache() {
    cacheable = false;
  }

  public final boolean isCacheable() {
    return cacheable;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LoadRequest)) {
      return false;
    }
    LoadRequest that = (LoadRequest) o;
    return this.key.equals(that.key);
  }

}
