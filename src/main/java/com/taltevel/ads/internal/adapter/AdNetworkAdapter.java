package com.taltevel.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;

import com.taltevel.ads.AdException;

/**
 * One ad network's loader. requestAd answers once through loadCallback, handing back the request
 * bundle with the ad or the error; impressions and clicks of the loaded ad come through
 * actionCallback.
 */
public interface AdNetworkAdapter<T> {

  void requestAd(Context context, Bundle bundle, ILoadCallback<T> loadCallback,
      IActionCallback<T> actionCallback);

  interface ILoadCallback<T> {
    void onResponse(Bundle bundle, T ad);

    void onError(Bundle bundle, AdException e);
  }

  interface IActionCallback<T> {
    void onClick(T ad);

    void onImpression(T ad);
  }
}
