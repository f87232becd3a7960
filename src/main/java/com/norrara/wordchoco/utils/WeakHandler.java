/*
 * A Handler bound to the creating thread's Looper through the no-argument Handler constructor.
 */
package com.norrara.wordchoco.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
  public WeakHandler(T owner) {
    super();
    new WeakReference<T>(owner);
  }
}
