/*
 * Empty native controller returned by VirgoExtVungle.getVNativeAdController; it adds no members of
 * its own.
 */
package com.taltevel.vungle;

public final class VungleNativeController
  implements android.support.v7.app.c_2
{
}
