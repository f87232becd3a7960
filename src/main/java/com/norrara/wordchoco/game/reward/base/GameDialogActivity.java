/*
 * Game screen shown as a dialog: it requests zero animations before GameActivity.onCreate runs, so
 * both ripple flags stay false.
 */
package com.norrara.wordchoco.game.reward.base;

import android.os.Bundle;

public class GameDialogActivity extends GameActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // disable activity transition
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }
}
