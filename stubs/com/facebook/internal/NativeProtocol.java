// Stand-in for the Facebook SDK's NativeProtocol (not served): builds the intents of the Facebook app's
// platform protocol; an intent that no installed app resolves is not made.
package com.facebook.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public final class NativeProtocol {
    private static final int PROTOCOL_VERSION_20140701 = 20140701;
    private static final int LATEST_KNOWN_VERSION = 20170417;

    private NativeProtocol() {
    }

    public static int getLatestKnownVersion() {
        return LATEST_KNOWN_VERSION;
    }

    public static boolean isVersionCompatibleWithBucketedIntent(int version) {
        return version >= PROTOCOL_VERSION_20140701;
    }

    public static Bundle createBundleForException(FacebookException e) {
        if (e == null) {
            return null;
        }
        Bundle errorBundle = new Bundle();
        errorBundle.putString("error_description", e.toString());
        return errorBundle;
    }

    public static void setupProtocolRequestIntent(Intent intent, String callId, String action, int version,
                                                  Bundle params) {
        intent.putExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", version)
                .putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", action)
                .putExtra("com.facebook.platform.extra.APPLICATION_ID", FacebookSdk.getApplicationId());
        if (isVersionCompatibleWithBucketedIntent(version)) {
            Bundle bridgeArguments = new Bundle();
            bridgeArguments.putString("action_id", callId);
            intent.putExtra("com.facebook.platform.protocol.BRIDGE_ARGS", bridgeArguments);
            intent.putExtra("com.facebook.platform.protocol.METHOD_ARGS", params == null ? new Bundle() : params);
        } else {
            intent.putExtra("com.facebook.platform.protocol.CALL_ID", callId);
            if (params != null) {
                intent.putExtras(params);
            }
        }
    }

    public static Intent createPlatformActivityIntent(Context context, String callId, String action,
                                                      ProtocolVersionQueryResult versionResult, Bundle extras) {
        if (versionResult == null || versionResult.getProtocolVersion() == -1) {
            return null;
        }
        Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").addCategory(Intent.CATEGORY_DEFAULT);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        setupProtocolRequestIntent(intent, callId, action, versionResult.getProtocolVersion(), extras);
        return intent;
    }

    /** The newest version of the spec that this protocol knows, or -1. */
    public static ProtocolVersionQueryResult getLatestAvailableProtocolVersionForAction(String action,
                                                                                        int[] versionSpec) {
        int best = -1;
        for (int version : versionSpec) {
            if (version <= LATEST_KNOWN_VERSION && version > best) {
                best = version;
            }
        }
        return new ProtocolVersionQueryResult(best);
    }

    public static final class ProtocolVersionQueryResult {
        private final int protocolVersion;

        ProtocolVersionQueryResult(int protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        public int getProtocolVersion() {
            return protocolVersion;
        }
    }
}
