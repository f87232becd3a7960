/*
 * Declares the controller type that VirgoExtAppLovin returns; it adds no members.
 */
package com.taltevel.applovin;

public final class AppLovinNativeAdController implements android.support.v7.app.c_2 {
}
