/*
 * Routes tracking calls. logEvent goes only to an optional delegate. logBusinessAd always records
 * through AffiliateTracker first and then also forwards to the delegate when one is set.
 */
package com.taltevel.ads.internal.track;

import com.taltevel.ads.Tracker;
import com.taltevel.ads.internal.track.event.AffiliateTracker;

import java.util.Map;

public class TrackerHub implements Tracker {

    private static TrackerHub instance;
    private Tracker delegate;

    //私有，除了Singleton内部能创建对象外，其他任何类都不能创建此类的实例
    private TrackerHub(){}

    /**
     * Created lazily; the second null check inside the lock keeps two threads that both saw null
     * from each creating an instance.
     */
    public static TrackerHub getInstance(){
        if(instance == null){
            synchronized(TrackerHub.class){
                if(instance == null){
                    instance = new TrackerHub();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null turns forwarding off.
     */
    public final void setDelegate(Tracker delegate) {
        this.delegate = delegate;
    }

    @Override
    public void logEvent(String eventName, Map<String, String> params) {
        if (delegate != null) {
            delegate.logEvent(eventName, params);
        }
    }

    @Override
    public void logBusinessAd(String adNetworld, Map<String, String> params) {
        AffiliateTracker.getInstance().logBusinessAd(adNetworld, params);
        if (delegate != null) {
            delegate.logBusinessAd(adNetworld, params);
        }
    }

}
