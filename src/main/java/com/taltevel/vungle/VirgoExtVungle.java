/*
 * Registers the Vungle integration with the ad framework. It reports ad sources 20 and 24 as
 * supported and returns a new adapter creator and native controller on every call, whatever source
 * number is passed in.
 */
package com.taltevel.vungle;

import android.content.Context;

import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.ext.IVirgoExt;

public class VirgoExtVungle implements IVirgoExt
{
  private int[] adSource = { 20, 24 };

  @Override
  public void init(Context paramContext)
  {
  }

  @Override
  public int[] supportedSources()
  {
    // The same array instance is returned on every call, so a caller that writes into it changes
    // what later calls see.
    return this.adSource;
  }

  @Override
  public IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int paramInt)
  {
    return new VungleAdNetworkAdapterCreator();
  }

  @Override
  public android.support.v7.app.c_2 getVNativeAdController(int paramInt)
  {
    return new VungleNativeController();
  }
}
