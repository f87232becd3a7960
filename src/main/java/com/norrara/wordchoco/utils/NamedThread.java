/*
 * A HandlerThread that only takes a name for its thread.
 */
package com.norrara.wordchoco.utils;

import android.os.HandlerThread;

public final class NamedThread extends HandlerThread {
  public NamedThread(String name) {
    super(name);
  }
}
