package com.taltevel.ads.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.norrara.wordchoco.utils.DeviceInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

/**
 * Device and app facts the SDK reports to its servers. Where the app's DeviceInfo already reads
 * one, this hands on to it.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Blocks while the advertising id is looked up, so not for the main thread.
     */
    public static String getAdvertisingId(Context context) {
        return DeviceInfo.getId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "".
     */
    public static String getClientIp() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.isUp() || intf.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    /**
     * Latitude first, longitude second; null without a last known location.
     */
    public static ValuePair getLocation(Context context) {
        return DeviceInfo.getLastLocation(context);
    }

    public static String getMacAddress(String interfaceName) {
        return DeviceInfo.getMacAddress(interfaceName);
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent", "");
    }

    /**
     * The device's stable bucket, 0..99.
     */
    public static int getUserGroupId(Context context) {
        return DeviceInfo.getBucket(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null ? info.versionName : "";
    }

    /**
     * MD5 of the installed APK file, in lowercase hex.
     */
    public static String getFileMd5(PackageInfo packageInfo) {
        try (InputStream in = new FileInputStream(packageInfo.applicationInfo.sourceDir)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the app's first signing certificate, in lowercase hex.
     */
    public static String getSignatureMd5(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        try {
            Signature[] signatures = info != null ? info.signatures : null;
            if (signatures != null && signatures.length > 0) {
                return hex(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && DeviceInfo.isPackageInstalled(context, packageName);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }
}
