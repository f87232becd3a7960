/*
 * Request fields for a share and an execute() that reports an int result.
 */
package com.norrara.wordchoco.game.share.action;

import android.app.Activity;

public abstract class ShareAction {
    public Activity activity;
    public String subject;
    public String text;
    public String imagePath;

    public abstract int execute();
}
