/*
 * Handles broadcasts by reacting only to AlarmConstants.ALARM_ACTION and calling
 * e.trackActiveEvent() when the SDK has an application context. Intents with any other action are
 * ignored.
 */
package org.bi.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.a.a.e;
import android.text.TextUtils;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.utils.AlarmConstants;

public class ConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals returns false for a null action, so an intent with no action does
        // nothing.
        if (TextUtils.equals(AlarmConstants.ALARM_ACTION, intent.getAction())) {
            new StringBuilder("Alarm receive action : ").append(intent.getAction());
            // e.trackActiveEvent() runs only once the SDK holds an application context.
            if (VirgoSDK.getAppContext() != null) {
                e.trackActiveEvent();
            }
        }
    }
}
