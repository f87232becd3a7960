package com.norrara.wordchoco;

import android.app.Application;

import com.norrara.wordchoco.game.billing.checkout.Billing;

/**
 * The application object: every part of the game reaches the app context through it.
 */
public class App extends Application {

    private static App instance;

    private Billing billingCheckout;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        billingCheckout = new Billing(this);
    }

    /** The app-wide billing engine, created once. */
    public Billing getBillingCheckout() {
        return billingCheckout;
    }
}
