package com.taltevel.ads.internal.helper;

import android.os.SystemClock;
import android.util.SparseArray;

import com.taltevel.ads.formats.VNativeAd;

/**
 * State of a slot of a network whose SDK holds a single global ad (15 AdMob rewarded, 20 Vungle,
 * 22 Unity): idle, loaded with an ad, or showing. A new load may start only while the slot holds
 * no fresh ad and shows none, since it would take over the ad already handed out.
 */
public final class AdSlotHelper {
    private static final int IDLE = 0;
    private static final int LOADED = 1;
    private static final int SHOWING = 2;
    /** A show that never reported its end stops blocking loads after this long. */
    private static final long SHOW_STALE_MS = 10 * 60 * 1000L;

    private static final SparseArray<Slot> slots = new SparseArray<>();

    private AdSlotHelper() {
    }

    private static final class Slot {
        int state = IDLE;
        long since;
        VNativeAd ad;
    }

    private static Slot slot(int slotId) {
        Slot slot = slots.get(slotId);
        if (slot == null) {
            slot = new Slot();
            slots.put(slotId, slot);
        }
        return slot;
    }

    private static void set(int slotId, int state, VNativeAd ad) {
        Slot slot = slot(slotId);
        slot.state = state;
        slot.ad = ad;
        slot.since = SystemClock.elapsedRealtime();
    }

    /**
     * False while an ad is showing, or while the loaded ad is neither shown, expired nor destroyed.
     */
    public static synchronized boolean isReadyToLoad(int slotId) {
        Slot slot = slot(slotId);
        switch (slot.state) {
            case SHOWING:
                return SystemClock.elapsedRealtime() - slot.since > SHOW_STALE_MS;
            case LOADED:
                VNativeAd ad = slot.ad;
                return ad == null || ad.isExpired() || ad.isDestroy() || ad.isImpressioned();
            default:
                return true;
        }
    }

    public static synchronized void markLoaded(int slotId, VNativeAd ad) {
        set(slotId, LOADED, ad);
    }

    public static synchronized void markLoadFailed(int slotId) {
        set(slotId, IDLE, null);
    }

    public static synchronized void markShowing(int slotId) {
        set(slotId, SHOWING, slot(slotId).ad);
    }

    public static synchronized void markShowFailed(int slotId) {
        set(slotId, IDLE, null);
    }

    public static synchronized void markClosed(int slotId) {
        set(slotId, IDLE, null);
    }
}
