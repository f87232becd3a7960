// Stand-in for the tracking library's switch (not served): whether the daily active ping runs.
package org.tracking.core;

public final class TrackingConfig {

    public static boolean enabled = true;
}
