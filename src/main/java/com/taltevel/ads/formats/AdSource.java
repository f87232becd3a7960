/*
 * Integer codes naming each ad network and format. VNativeAd stores one as its source, and
 * AdDisplayHelper, AdNetworkManager and VNativeAd's logging branch on these values.
 */
package com.taltevel.ads.formats;

public class AdSource {
    /**
     * Values must stay distinct because they are compared with == and used as SparseArray keys;
     * codes 1, 2, 5 and 6 are not assigned here.
     */
    public static final int FB = 3;
    public static final int AdmobAdvanced = 4;
    public static final int PS = 7;
    @Deprecated
    public static final int Mobivista = 8;
    @Deprecated
    public static final int Kika = 9;
    public static final int AdmobExpress = 10;
    public static final int AdmobInterstitial = 11;
    public static final int AdmobBanner = 12;
    public static final int AppLovinInterstitial = 13;
    public static final int AppLovinRewarded = 14;
    public static final int AdmobRewarded = 15;
    public static final int MopubNative = 16;
    public static final int MopubInterstitial = 17;
    public static final int AdColonyInterstatial = 18;
    public static final int AdColonyRewarded = 19;
    public static final int VungleInterstitial = 20;
    public static final int UnityRewarded = 21;
    public static final int UnityInterstitial = 22;
    public static final int RTB = 23;
    public static final int VungleRewarded = 24;
    public static final int FaceBookInterstitial = 25;
    public static final int FaceBookRewarded = 26;
    public static final int MopubBanner = 27;
}
