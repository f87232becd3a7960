/*
 * Loads a Vungle video ad for the framework and relays its playback events. requestAd checks the
 * configured app id and then, on the main thread, takes one of two paths. If Vungle already has a
 * playable ad, it answers at once. Otherwise it registers a VungleEventHandler and starts Vungle,
 * and the handler answers when the SDK later reports a playable ad. The handler re-posts every
 * Vungle callback to the main thread, builds the VNativeAd with buildNativeAd and keeps slot 20
 * marked loaded or closed. The VungleAdListener inside the ad gets the same events and passes them
 * on to whoever shows the ad.
 */
package com.taltevel.vungle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.a.a.e;
import android.text.TextUtils;

import com.taltevel.ads.AdException;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.helper.AdSlotHelper;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.utils.Logger;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VungleDB;
import com.vungle.publisher.VunglePub;

public final class VungleAdNetworkAdapter implements AdNetworkAdapter
{
  private static String TAG = "ad_sdk";
  /**
   * VungleAdNetworkAdapterCreator writes the ad source under this key and requestAd reads it back;
   * getInt yields 0 when the key is absent.
   */
  public static String AD_SOURCE_KEY = "ad_source";

  @Override
  public final void requestAd(final Context paramContext, final Bundle paramBundle, final ILoadCallback paramILoadCallback, final IActionCallback paramIActionCallback)
  {
    VunglePub instance = VunglePub.getInstance();
    String vungleAppId = AdPolicyManager.getInstance(paramContext).getVungleAppId();
    // A null or empty app id fails the request on the calling thread, before anything is posted.
    if (TextUtils.isEmpty(vungleAppId))
    {
      paramILoadCallback.onError(paramBundle, new AdException("appid is null", 30000));
      return;
    }
    final int i = paramBundle.getInt(AD_SOURCE_KEY);
    // The slot check, the Vungle calls and the load callbacks all happen on the main thread, not
    // on the caller's thread.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public final void run()
      {
        if (!AdSlotHelper.isReadyToLoad(20)) {
          paramILoadCallback.onError(paramBundle, new AdException("vungle wrong readyToLoad.", 30000));
          return;
        }
        VungleAdNetworkAdapter.VungleEventHandler localVungleEventHandler;
        if (instance.isAdPlayable())
        {
          // An ad is already cached, so answer right away
          Logger.debug("ad_sdk", "vungle is playble. return");
          // Passing true as loaded stops onAdPlayableChanged from building a second ad and
          // answering this request a second time.
          localVungleEventHandler = new VungleAdNetworkAdapter.VungleEventHandler(paramIActionCallback, instance, paramILoadCallback, paramBundle, i, true);
          VNativeAd localVAd = localVungleEventHandler.buildNativeAd(new VungleAdListener(), i);
          localVungleEventHandler.nativeAd = localVAd;
          // The listener is taken back from the built ad, so the handler forwards events to the
          // same VungleAdListener the framework reaches through the ad.
          localVungleEventHandler.listener = ((VungleAdListener)localVAd.getNativeAd());
          // The handler is registered before the response is sent, so playback events after show
          // reach it.
          instance.setEventListeners(localVungleEventHandler);
          paramILoadCallback.onResponse(paramBundle, localVAd);
          AdSlotHelper.markLoaded(20, localVAd);
          return;
        }
        // Otherwise the response is sent once onAdPlayableChanged reports a playable ad
        Logger.debug("ad_sdk", "vungle init");
        // Passing false as loaded means the first playable report will build the ad and send the
        // response.
        localVungleEventHandler = new VungleAdNetworkAdapter.VungleEventHandler(paramIActionCallback, instance, paramILoadCallback, paramBundle, i, false);
        // The handler is registered before init, so it is in place when Vungle starts reporting
        // events.
        instance.setEventListeners(localVungleEventHandler);
        instance.init(paramContext.getApplicationContext(), vungleAppId);
      }
    });
  }

  /**
   * Receives Vungle SDK callbacks and re-posts each one to the main looper. It holds the request's
   * callbacks so that a later playable report can still answer the load.
   */
  static final class VungleEventHandler implements EventListener
  {
    /**
     * Becomes true once this request has been answered, so later playable reports do not send
     * another response.
     */
    boolean loaded = false;
    int adSource;
    private VunglePub vunglePub;
    private IActionCallback actionCallback;
    private ILoadCallback loadCallback;
    private Bundle requestBundle;
    /**
     * nativeAd and listener are package-private so requestAd can set them directly on the ready
     * path; they stay null until an ad is built.
     */
    VNativeAd nativeAd;
    VungleAdListener listener;
    private Handler handler;

    public VungleEventHandler(IActionCallback paramIActionCallback, VunglePub paramVunglePub, ILoadCallback paramILoadCallback, Bundle paramBundle, int paramInt, boolean paramBoolean)
    {
      this.actionCallback = paramIActionCallback;
      this.vunglePub = paramVunglePub;
      this.loadCallback = paramILoadCallback;
      this.requestBundle = paramBundle;
      this.adSource = paramInt;
      this.loaded = paramBoolean;
      // Every callback does its work through this main-looper handler, so the fields are read and
      // written on one thread.
      this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdStart()
    {
      this.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          try
          {
            // All steps share one try, so an exception skips the rest; if onImpression throws, the
            // listener is not told and onPause is not called.
            VungleAdNetworkAdapter.VungleEventHandler.this.actionCallback.onImpression(VungleAdNetworkAdapter.VungleEventHandler.this.nativeAd);
            if (VungleAdNetworkAdapter.VungleEventHandler.this.listener != null)
              VungleAdNetworkAdapter.VungleEventHandler.this.listener.onAdStart();
            Logger.debug(VungleAdNetworkAdapter.TAG, "Vungle onAdStart ");
            VungleAdNetworkAdapter.VungleEventHandler.this.vunglePub.onPause();
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      });
    }

    @Override
    public final void onAdUnavailable(final String paramString)
    {
      this.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          Logger.debug(VungleAdNetworkAdapter.TAG, "Vungle onAdUnavailable reason : " + paramString);
          // Before the first playable report the listener is still null, so an unavailable report
          // is only logged.
          if (VungleAdNetworkAdapter.VungleEventHandler.this.listener != null)
            VungleAdNetworkAdapter.VungleEventHandler.this.listener.onAdUnavailable(paramString);
        }
      });
    }

    @Override
    public final void onAdEnd(final boolean wasSuccessfulView, final boolean wasCallToActionClicked)
    {
      this.handler.post(new Runnable()
      {
        @Override
        public final void run() {
          // The slot is marked closed outside the try, so it is marked even if a later step
          // throws.
          AdSlotHelper.markClosed(20);
          try {
            if (wasCallToActionClicked) {
              // The framework click is reported only on a call-to-action click; an end of (true,
              // false) gives no onClick, while the listener still gets reward then close.
              VungleAdNetworkAdapter.VungleEventHandler.this.actionCallback.onClick(VungleAdNetworkAdapter.VungleEventHandler.this.nativeAd);
            }
            Logger.debug(VungleAdNetworkAdapter.TAG, "Vungle onAdEnd wasSuccessfulView : " + wasSuccessfulView + " wasCallToActionClicked : " + wasCallToActionClicked);
            if (VungleAdNetworkAdapter.VungleEventHandler.this.listener != null)
              VungleAdNetworkAdapter.VungleEventHandler.this.listener.onAdEnd(wasSuccessfulView, wasCallToActionClicked);
            e.trackAdClose(VungleAdNetworkAdapter.VungleEventHandler.this.nativeAd, wasSuccessfulView);
            // Pairs with the onPause call in onAdStart.
            VungleAdNetworkAdapter.VungleEventHandler.this.vunglePub.onResume();
          } catch (Exception localException) {
            localException.printStackTrace();
          }
        }
      });
    }

    @Override
    public final void onAdPlayableChanged(final boolean isAdPlayable)
    {
      this.handler.post(new Runnable()
      {
        @Override
        public final void run() {
          try {
            // Only the first playable report on an unanswered request builds the ad, answers,
            // marks slot 20 loaded and sets loaded. Later reports skip this block but still reach
            // the listener.
            if ((isAdPlayable) && (!VungleAdNetworkAdapter.VungleEventHandler.this.loaded))
            {
              VungleAdNetworkAdapter.VungleEventHandler.this.listener = new VungleAdListener();
              VungleAdNetworkAdapter.VungleEventHandler.this.nativeAd = VungleAdNetworkAdapter.VungleEventHandler.this.buildNativeAd(VungleAdNetworkAdapter.VungleEventHandler.this.listener, VungleAdNetworkAdapter.VungleEventHandler.this.adSource);
              VungleAdNetworkAdapter.VungleEventHandler.this.loadCallback.onResponse(VungleAdNetworkAdapter.VungleEventHandler.this.requestBundle, VungleAdNetworkAdapter.VungleEventHandler.this.nativeAd);
              AdSlotHelper.markLoaded(20, VungleAdNetworkAdapter.VungleEventHandler.this.nativeAd);
              VungleAdNetworkAdapter.VungleEventHandler.this.loaded = true;
            }if (VungleAdNetworkAdapter.VungleEventHandler.this.listener != null)
            VungleAdNetworkAdapter.VungleEventHandler.this.listener.onAdPlayableChanged(isAdPlayable);
            Logger.debug(VungleAdNetworkAdapter.TAG, "Vungle onAdPlayableChanged isAdPlayable : " + isAdPlayable);
          } catch (Exception localException) {
            localException.printStackTrace();
          }
        }
      });
    }

    /**
     * Takes the cached video's details from Vungle's storage. When queryVideoInfo returns null,
     * the ad carries only the listener and source, with no package name or video URL.
     */
    public final VNativeAd buildNativeAd(VungleAdListener paramVungleAdListener, int paramInt)
    {
      VungleDB.VideoInfo localVideoInfo = VungleDB.queryVideoInfo(this.vunglePub);
      VNativeAd.Builder localBuilder = new VNativeAd.Builder().nativeAd(paramVungleAdListener).adSource(paramInt);
      if (localVideoInfo != null) {
        // The advertised app id from Vungle's data becomes the ad's package name.
        localBuilder.setPackageName(localVideoInfo.appId);
        localBuilder.setVideoUrl(localVideoInfo.videoUrl);
      }
      return localBuilder.build();
    }
  }
}
