package com.norrara.wordchoco.game.reward.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen of the game.
 */
public class LBEActivity extends AppCompatActivity {
}
