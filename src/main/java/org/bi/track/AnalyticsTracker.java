/*
 * Sends app analytics events through a TrackClient owned by one lazily created instance. The
 * constructor sets up the client with session events and flush-on-close turned off and uses the
 * Android ID as the user id. It then reads an "events" string from cloud config on a background
 * task and applies it when the string is non-empty. trackEvent merges shared app and device
 * values, a local minute-precision timestamp and the caller's map into JSON for each event.
 * identifyUser sends user properties split into set and setOnce groups.
 */
package org.bi.track;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.config.CloudConfig;
import com.taltevel.ads.internal.track.EventParams;
import com.taltevel.ads.internal.utils.AgentUtil;
import com.taltevel.ads.internal.utils.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.bi.track.api.UserProperties;
import org.bi.track.client.TrackClient;

public final class AnalyticsTracker {
    /**
     * Created on the first getInstance call; the method's class-level lock keeps concurrent first
     * calls from building two instances.
     */
    private static AnalyticsTracker instance;
    private Context context;
    private Map<String, Object> commonParams;
    private TrackClient eventLogger;
    private String userId;

    /**
     * The context is fetched from the SDK only on this first call and then kept for the life of
     * the instance.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker(VirgoSDK.getAppContext());
        }
        return instance;
    }

    private AnalyticsTracker(Context context) {
        this.context = context;
        this.eventLogger = new TrackClient();
        this.eventLogger.initialize(context, "YOUR_API_KEY");
        this.eventLogger.trackSessionEvents(false);
        this.eventLogger.setFlushEventsOnClose(false);

        this.userId = AgentUtil.getAndroidId(context);
        this.eventLogger.setUserId(userId);//设置userid

        final AnalyticsTracker tracker = this;
        // The constructor does not wait for this task, so events logged before it finishes go out
        // without the fetched config applied.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                String result = CloudConfig.getInstance().getString("events");
                if (!TextUtils.isEmpty(result)) {
                    tracker.eventLogger.applyEventsConfig(result);
                }
            }
        });
    }

    public final void trackEvent(String event, Map<String, String> eventMap) {
        EventParams params = new EventParams();
        // Common parameters are built once, on the first event; localTime is set for each
        // event with that event's own time.
        if (commonParams == null) {
            commonParams = new EventParams()
                    .put("channel", VirgoSDK.getChannel())
                    .put("androidId", userId)
                    .put("eventUserDimen", AgentUtil.getUserDimension(context))
                    .put("packageName", context.getPackageName())
                    .toMap();
        }
        // The caller's map is put last, after the shared values and localTime, so it may carry
        // keys with the same names, such as channel or localTime.
        EventParams merged = params.putAll(commonParams)
                // 该时间为设备本地的时间
                .put("localTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()))
                .putAll(eventMap);

        this.eventLogger.logEvent(event, merged.toJson());
    }

    public final void identifyUser() {
        UserProperties identify = new UserProperties();
        identify.set("channel", VirgoSDK.getChannel());
        identify.set("version_name", AgentUtil.getVersionName(context));
        identify.set("version_code", AgentUtil.getVersionCode(context));
        identify.set("packageName", context.getPackageName());

        identify.setOnce("userDimen", AgentUtil.getUserDimension(context));
        identify.setOnce("first_channel", VirgoSDK.getChannel());

        // The device id comes from the tracking client itself, while android_id is the value fixed
        // in the constructor.
        identify.setOnce("device_id", eventLogger.getDeviceId());
        identify.setOnce("android_id", userId);

        Date date = new Date();
        // This formatter uses the default locale, unlike the Locale.US formatter in trackEvent.
        identify.setOnce("first_use_date", new SimpleDateFormat("yyyy-MM-dd").format(date));

        identify.set("deviceAPILevel", String.valueOf(Build.VERSION.SDK_INT));
        eventLogger.identify(identify);
    }
}
