/*
 * Gives the framework a new VungleAdNetworkAdapter for every ad entry, and a request Bundle that
 * carries the entry's ad source under AD_SOURCE_KEY for requestAd to read back.
 */
package com.taltevel.vungle;

import android.os.Bundle;

import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.model.VPage;

public final class VungleAdNetworkAdapterCreator
  implements IAdNetworkAdapterCreator
{
  @Override
  public final AdNetworkAdapter getAdapter(VPage.VAd paramVAd)
  {
    return new VungleAdNetworkAdapter();
  }

  @Override
  public final Bundle getRequestParams(VPage.VAd paramVAd)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt(VungleAdNetworkAdapter.AD_SOURCE_KEY, paramVAd.getAdSource());
    return localBundle;
  }
}
