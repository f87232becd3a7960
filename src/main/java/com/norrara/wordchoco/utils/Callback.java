package com.norrara.wordchoco.utils;

public interface Callback<T> {
    /**
     * Execute the callback.
     */
    void execute();
}
