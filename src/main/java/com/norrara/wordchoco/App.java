package com.norrara.wordchoco;

import android.app.Application;

/**
 * The application object: every part of the game reaches the app context through it.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
