/*
 * Instantiates a fixed list of extension classes by reflection. Each one that implements IVirgoExt
 * is initialized, and its adapter creator and c_2 value are registered with AdNetworkManager for
 * every source code it reports. A class missing from the app, or one whose instance cannot be
 * created, is skipped silently, so only the network modules actually bundled take part.
 */
package com.taltevel.ads.ext;

import android.content.Context;

public final class ExtensionLoader {
    /**
     * Array order sets registration order: when two extensions claim the same source code, the
     * later one's non-null values win.
     */
    private final static String[] extensionClassNames = {
            "com.taltevel.kika.VirgoExtKika",
            "com.taltevel.applovin.VirgoExtAppLovin",
            "com.taltevel.unity.VirgoExtUnity",
            "com.taltevel.mopub.VirgoExtMopub",
            "com.taltevel.adcolony.VirgoExtAdColony",
            "com.taltevel.vungle.VirgoExtVungle",
    };

    public static void loadExtensions(Context context) {
        for (String className : extensionClassNames) {
            try {
                // newInstance needs an accessible no-argument constructor. An exception thrown by
                // init or by the getters is not among those caught, so it escapes and stops the
                // loop.
                Object object = Class.forName(className).newInstance();
                if (object instanceof IVirgoExt) {
                    IVirgoExt ext = (IVirgoExt) object;
                    ext.init(context);

                    int[] supportedSources = ext.supportedSources();
                    if (supportedSources != null) {
                        for (int adSource : supportedSources) {
                            AdNetworkManager.INSTANCE.regAdSource(
                                    adSource,
                                    ext.getAdNetworkAdapterCreator(adSource),
                                    ext.getVNativeAdController(adSource));
                        }
                    }
                }
            } catch (ClassNotFoundException ignore) {
            } catch (InstantiationException ignore) {
            } catch (IllegalAccessException ignore) {
            }
        }
    }

    /**
     * Only adds codes to the Admob mediation list; it loads no classes.
     */
    public static void registerMediationSources(int... adSources) {
        AdNetworkManager.INSTANCE.regAdmobMediationAdSource(adSources);
    }
}
