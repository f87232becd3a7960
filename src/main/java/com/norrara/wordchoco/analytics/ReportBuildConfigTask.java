/*
 * Sends the build-config event at most once per report interval. It compares the current time with
 * the time saved after the last report and saves the new time only after reporting.
 */
package com.norrara.wordchoco.analytics;

import android.content.Context;

import com.norrara.wordchoco.utils.ConfigPreferences;

final class ReportBuildConfigTask implements Runnable {
    private Context context;

    ReportBuildConfigTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        long lastReportTime = ConfigPreferences.getInstance().getLongDefault("latest_report_build_config_time");
        long currentTime = System.currentTimeMillis();
        // The absolute difference means a clock set backwards by more than the interval also
        // triggers a report. For example, with the 4-hour interval, a last report at 10:00 and a
        // current time of 13:00 gives 3 hours, so nothing is sent.
        if (Math.abs(currentTime - lastReportTime) > AnalyticsEvents.getReportIntervalMillis()) {
            AnalyticsEvents.getTracker().start();
            AnalyticsEvents.reportBuildConfig(this.context);
            AnalyticsEvents.getTracker().stop();
            ConfigPreferences.getInstance().putLong("latest_report_build_config_time", currentTime);
        }
    }
}
