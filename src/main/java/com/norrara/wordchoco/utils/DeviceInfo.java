/*
 * Static helpers that read device, account, network, location and install data from Android system
 * services, plus pixel-size helpers for the reward canvas. Identifier lookups form fallback
 * chains: getDeviceIdentifier tries the settings ID and then the build serial before a SHA-1 of
 * the telephony device ID, and getBucket reduces that result to a number by hashCode modulo 100.
 * Advertising-style IDs are held in a static field, filled either on the calling thread by getId
 * or on a new thread by fetchCachedId. Many methods catch failures and return null, false, an
 * empty string or an empty map instead of throwing.
 */
package com.norrara.wordchoco.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DeviceInfo {
    /**
     * Returns 0 for a null context instead of throwing; otherwise the dimension resource,
     * converted to whole pixels by getDimensionPixelSize.
     */
    public static int getCanvasSize(Context context) {
        if (context != null) {
            return context.getResources().getDimensionPixelSize(R.dimen.reward_canvas_size);
        }
        return 0;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: density
        // 2.625 × 3 dp = 7.875, plus 0.5 gives 8.375, which casts to 8.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Only a null result triggers the hashed fallback; an empty string from readAndroidId is
     * returned unchanged, and getBucket then treats it as missing.
     */
    public static String getDeviceIdentifier(Context context) {
        String id = readAndroidId(context);
        if (id == null) {
            id = getHashedDeviceId(context);
        }
        return id;
    }

    private static String readAndroidId(Context context) {
        String id;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            id = null;
        }
        // Each later source is tried only when the earlier ones produced null or an empty string.
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.System.getString(context.getContentResolver(), "android_id");
            } catch (Exception e2) {
            }
        }
        if (id == null || id.length() == 0) {
            try {
                // Reflection reads the static Build.SERIAL field, so field.get takes null as the
                // instance; any failure leaves id as it already was.
                Field field = Build.class.getDeclaredField("SERIAL");
                field.setAccessible(true);
                id = (String) field.get(null);
            } catch (Exception e3) {
            }
        }
        return id;
    }

    /**
     * "UNKNOWN" is returned both when there is no device ID and when hashing fails, so callers
     * cannot tell these cases apart, and this method never returns null.
     */
    public static String getHashedDeviceId(Context context) {
        String imei = getImei(context);
        if (imei == null) {
            return "UNKNOWN";
        }
        try {
            // getBytes uses the platform default charset; the 20-byte SHA-1 digest is encoded by
            // HexEncoder and then uppercased.
            return HexEncoder.encode(MessageDigest.getInstance("SHA-1").digest(imei.getBytes())).toUpperCase();
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static String getImei(Context context) {
        try {
            // Any exception, including a refused permission or a null service, yields null.
            return ((TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    // Places the device into one of 100 buckets derived from its identifier.
    public static int getBucket(Context context) {
        String id = getDeviceIdentifier(context);
        // For an empty identifier the bucket comes from a random ID stored in system settings,
        // generated and stored only when absent, so later calls reuse the same value.
        if (TextUtils.isEmpty(id)) {
            id = Settings.System.getString(context.getContentResolver(), "com.lbe.parallel.random_id");
            if (TextUtils.isEmpty(id)) {
                // 130 random bits written in base 32 give at most 26 characters.
                id = new BigInteger(130, new SecureRandom()).toString(32);
                Settings.System.putString(context.getContentResolver(), "com.lbe.parallel.random_id", id);
            }
        }
        // For example, a hashCode of 12345 gives bucket 45.
        return Math.abs(id.hashCode()) % 100;
    }

    public static String getCountryCode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The SIM country takes priority over the locale: a SIM value of "fr" returns "FR", while
        // the locale country is returned as it is when the SIM value is empty.
        String simCountry = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        if (TextUtils.isEmpty(simCountry)) {
            return locale.getCountry();
        }
        return simCountry.toUpperCase();
    }

    public static String getLocaleString(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.toString();
    }

    /**
     * Empty means not yet computed; a failed lookup leaves it empty, so the next call queries the
     * PackageManager again.
     */
    private static String cachedSignature = "";
    public static String getSignatureHash(Context context) {
        String hashedSignature = "";
        if (!TextUtils.isEmpty(cachedSignature)) {
            hashedSignature = cachedSignature;
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                    // Only the first signature is digested, through HashUtils.
                    cachedSignature = HashUtils.digestBytes(packageInfo.signatures[0].toByteArray());
                    hashedSignature = cachedSignature;
                }
            } catch (Exception ignored) {
            }
        }
        return hashedSignature;
    }

    /**
     * Keys are "act_" plus the account type with dots turned into underscores, and the names of
     * accounts sharing a type are joined with " ; ": accounts x and y of type "a.b" give
     * {"act_a_b": "x ; y"}. A failed lookup yields an empty map.
     */
    public static Map<String, String> getAccountMap(Context context) {
        Account[] accounts;
        try {
            accounts = AccountManager.get(context).getAccounts();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            accounts = null;
        }
        Map<String, String> accountMap = new HashMap<String, String>();
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                String accountType = "act_" + account.type;
                if (accountType.contains(".")) {
                    accountType = accountType.replace(".", "_");
                }
                String accountValue = account.name;
                if (accountMap.containsKey(accountType)) {
                    String preAccountValue = accountMap.get(accountType);
                    accountValue = preAccountValue + " ; " + account.name;
                }
                accountMap.put(accountType, accountValue);
            }
        }
        return accountMap;
    }

    /**
     * Returns the name of the first non-null account whose type matches exactly, or null when none
     * matches or the array is null or empty.
     */
    public static String getAccountName(Account[] accounts, String type) {
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                if (account != null) {
                    if (TextUtils.equals(account.type, type)) {
                        return account.name;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }

            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

            if (activeNetwork != null) {
                // A network that is still connecting counts as connected.
                if (activeNetwork.isConnectedOrConnecting()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Whether this build's channel (B1) is a test channel, which turns on the debug tools. */
    public static boolean isTestChannel() {
        return "B1".equals("0") || "B1".equals("A0") || "B1".equals("B0") || "B1".equals("P0");
    }

    /**
     * The result is parallel to types: entry i is true when any account has type types[i]. A
     * failed account lookup leaves every entry false, and an empty types gives an empty array.
     */
    public static boolean[] hasAccountTypes(Context context, String... types) {
        Account[] accounts = null;
        try {
            accounts = AccountManager.get(context).getAccounts();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        boolean[] accountHit = new boolean[types.length];
        for (int i = 0, l = types.length; i < l; i++) {
            accountHit[i] = false;
            if (accounts != null && accounts.length > 0) {
                for (Account account : accounts) {
                    if (TextUtils.equals(account.type, types[i])) {
                        accountHit[i] = true;
                        break;
                    }
                }
            }
        }
        return accountHit;
    }

    public static com.taltevel.ads.internal.utils.ValuePair<Double, Double> getLastLocation(Context context) {
        // From API 23, both coarse and fine location must be granted, otherwise null is returned
        // before any provider is queried.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Double currentLatitude = null;
        Double currentLongitude = null;
        Location location = null;
        try {
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        currentLatitude = location.getLatitude();
                        currentLongitude = location.getLongitude();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try lets the network provider still be consulted when the GPS step threw; it
        // runs only when GPS produced no location.
        try {
            if (location == null && locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    currentLatitude = location.getLatitude();
                    currentLongitude = location.getLongitude();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A pair is returned only when one of the providers supplied both coordinates.
        if (currentLatitude != null && currentLongitude != null) {
            return new com.taltevel.ads.internal.utils.ValuePair<Double, Double>(currentLatitude, currentLongitude);
        }
        return null;
    }

    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Interface names match case-insensitively, and the first match decides the
                // result, so an interface without a hardware address returns "" without looking
                // further.
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, and the trailing colon
                // is removed afterwards: bytes 0x0A and 0x1B give "0A:1B".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }

        return "";
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageInfo packageInfo;
        try {
            // Any throwable, including a not-found package, leaves the result false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return installed;
    }

    public interface IdCallback {
        void onResult(String id);
    }

    /**
     * Shared by getId and fetchCachedId; null or empty means no ID has been fetched yet.
     */
    private static String cachedId = null;

    /**
     * While nothing is cached, each call starts its own thread and the callback runs on that
     * thread; once cached, the callback runs at once on the caller's thread.
     */
    public static void fetchCachedId(Context context, IdCallback callback) {
        if (TextUtils.isEmpty(cachedId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cachedId = getId(context);
                    if (callback != null) {
                        callback.onResult(cachedId);
                    }
                }
            }).start();
        } else if (callback != null) {
            callback.onResult(cachedId);
        }
    }

    /**
     * Runs the query on the calling thread when nothing is cached and stores the result for later
     * calls.
     */
    public static String getId(Context context) {
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = queryId(context);
        }
        return cachedId;
    }

    private static String queryId(Context context) {
        String id = null;
        try {
            id = com.taltevel.ads.internal.utils.AdvertisingIdInfo.fetch(context).getId();
        } catch (Exception exception) {}
        // The attribution ID is used when the advertising ID is empty or its fetch threw; it is
        // built from App.getInstance() rather than the given context.
        return TextUtils.isEmpty(id) ? com.taltevel.ads.internal.utils.FacebookAttribution.getInstance(App.getInstance()).getAttributionId() : id;
    }
}
