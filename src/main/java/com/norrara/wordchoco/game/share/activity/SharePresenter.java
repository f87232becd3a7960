/*
 * Starts loading the share app list, and later releases its loaders and references.
 */
package com.norrara.wordchoco.game.share.activity;

interface SharePresenter {
    void load();
    void release();
}
