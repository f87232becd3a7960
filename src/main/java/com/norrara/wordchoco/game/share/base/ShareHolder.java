/*
 * Abstract holder that pairs a public LoaderManager field with a public value of type T.
 */
package com.norrara.wordchoco.game.share.base;

import android.support.v4.app.LoaderManager;

public abstract class ShareHolder<T> {

    public LoaderManager host;
    public T value;

}
