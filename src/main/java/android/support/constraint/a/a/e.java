package android.support.constraint.a.a;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.ad;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ads.NativeAd;
import com.facebook.internal.AppCall;
import com.facebook.internal.DialogFeature;
import com.facebook.internal.DialogPresenter;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.NativeProtocol;
import com.facebook.internal.ServerProtocol;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.internal.OpenGraphJSONUtility;
import com.facebook.share.internal.ShareInternalUtility;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.protobuf.nano.MessageNano;
import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.share.ShareRewardDialog;
import com.norrara.wordchoco.game.sound.TouchSoundListener;
import com.norrara.wordchoco.network2.ApiUrlResolver;
import com.norrara.wordchoco.network2.BlockCipher;
import com.norrara.wordchoco.network2.ClientProfile;
import com.norrara.wordchoco.network2.DeviceProfile;
import com.norrara.wordchoco.network2.IabInfoRequest;
import com.norrara.wordchoco.network2.IabInfoResponse;
import com.norrara.wordchoco.network2.TextCodec;
import com.norrara.wordchoco.network2.TrustedSslFactory;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.span.AlignedImageSpan;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.config.ApiConfig;
import com.taltevel.ads.internal.model.AdClientInfo;
import com.taltevel.ads.internal.model.AdDeviceInfo;
import com.taltevel.ads.internal.multiprocesspreferences.MultiProcessPreferences;
import com.taltevel.ads.internal.network.SslProviderFactory;
import com.taltevel.ads.internal.network.VolleyImageCache;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.server.model.AdChoices;
import com.taltevel.ads.internal.server.model.OfferInfo;
import com.taltevel.ads.internal.server.model.ServerAdsInfo;
import com.taltevel.ads.internal.server.model.UrlInfo;
import com.taltevel.ads.internal.server.offer.OfferAd;
import com.taltevel.ads.internal.track.AdTracker;
import com.taltevel.ads.internal.track.EventType;
import com.taltevel.ads.internal.track.business.AdRecord;
import com.taltevel.ads.internal.utils.AlarmConstants;
import com.taltevel.ads.internal.utils.ComponentUtils;
import com.taltevel.ads.internal.utils.DeviceUtils;
import com.taltevel.ads.internal.utils.Logger;
import com.taltevel.ads.internal.utils.PrefStore;
import com.taltevel.ads.internal.utils.ValuePair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.bi.track.AnalyticsTracker;
import org.bi.track.ConnectionReceiver;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tracking.core.TrackingConfig;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observer;
import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.OnErrorThrowable;

@TargetApi(9)
public class e {
    public static String a;
    private static Method c;
    private static Context appContext;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static VolleyImageCache imageCache;
    public static String b;
    private static long activeTrackingStart;
    private static volatile String d_3;
    private ArrayList<f> n_2;
    private int m_2;
    private int k_2;
    private int j_3;
    private int l_2;

    public e() {
    }

    public static Notification a(Notification notification, Context context, CharSequence title, CharSequence message, PendingIntent pendingIntent) {
        if (c == null) {
            try {
                c = Notification.class.getMethod("setLatestEventInfo", new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException(ex);
            }
        }

        try {
            c.invoke(notification, new Object[]{context, title, message, pendingIntent});
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        } catch (InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }

        notification.fullScreenIntent = null;

        return notification;
    }

    public static int a(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String pkgName = context.getPackageName();
        int permissionCheck = context.checkPermission(permission, pid, uid);
        if (permissionCheck == -1) {
            return -1;
        } else {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (op == null) {
                return 0;
            } else {
                if (pkgName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (packages == null || packages.length <= 0) {
                        return -1;
                    }

                    pkgName = packages[0];
                }

                return AppOpsManagerCompat.noteProxyOp(context, op, pkgName) != 0 ? -2 : 0;
            }
        }
    }

    public static boolean isApi24OrLater() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static void a(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
        } else {
            String classBaseName = obj.getClass().getSimpleName();
            if (classBaseName == null || classBaseName.length() <= 0) {
                classBaseName = obj.getClass().getName();
                int index = classBaseName.lastIndexOf(46);
                if (index > 0) {
                    classBaseName = classBaseName.substring(++index);
                }
            }

            sb.append(classBaseName);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(obj)));
        }

    }

    public static Field findAccessibleField(Object instance, String fieldName) throws NoSuchFieldException {
        Class clazz;
        for (clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field declaredField = clazz.getDeclaredField(fieldName);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }

                return declaredField;
            } catch (NoSuchFieldException ex) {
                // keep looking in the superclass
            }
        }

        throw new NoSuchFieldException("Field " + fieldName + " not found in " + instance.getClass());
    }

    public static void a(AppCall appCall, FacebookException error) {
        Validate.hasFacebookActivity(FacebookSdk.getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(FacebookSdk.getApplicationContext(), FacebookActivity.class);
        intent.setAction(FacebookActivity.PASS_THROUGH_CANCEL_ACTION);
        NativeProtocol.setupProtocolRequestIntent(intent, appCall.getCallId().toString(), (String) null, NativeProtocol.getLatestKnownVersion(), NativeProtocol.createBundleForException(error));
        appCall.setRequestIntent(intent);
    }

    public static boolean a(DialogFeature feature) {
        NativeProtocol.ProtocolVersionQueryResult featureConfig = d(feature);
        return featureConfig.getProtocolVersion() != -1;
    }

    public static boolean b(DialogFeature feature) {
        return c(feature) != null;
    }

    public static void a(AppCall appCall, String actionName, Bundle bundle) {
        Validate.hasFacebookActivity(FacebookSdk.getApplicationContext());
        Validate.hasInternetPermissions(FacebookSdk.getApplicationContext());
        Bundle intentBundle = new Bundle();
        intentBundle.putString("action", actionName);
        intentBundle.putBundle("params", bundle);
        Intent intent = new Intent();
        NativeProtocol.setupProtocolRequestIntent(intent, appCall.getCallId().toString(), actionName, NativeProtocol.getLatestKnownVersion(), intentBundle);
        intent.setClass(FacebookSdk.getApplicationContext(), FacebookActivity.class);
        intent.setAction("FacebookDialogFragment");
        appCall.setRequestIntent(intent);
    }

    public static void a(AppCall callId, Bundle bundle, DialogFeature feature) {
        Validate.hasFacebookActivity(FacebookSdk.getApplicationContext());
        Validate.hasInternetPermissions(FacebookSdk.getApplicationContext());
        String name = feature.name();
        Uri fallbackUrl = c(feature);
        if (fallbackUrl == null) {
            throw new FacebookException("Unable to fetch the Url for the DialogFeature : \'" + name + "\'");
        } else {
            int protocolVersion = NativeProtocol.getLatestKnownVersion();
            Bundle webParams = ServerProtocol.getQueryParamsForPlatformActivityIntentWebFallback(callId.getCallId().toString(), protocolVersion, bundle);
            if (webParams == null) {
                throw new FacebookException("Unable to fetch the app\'s key-hash");
            } else {
                if (fallbackUrl.isRelative()) {
                    fallbackUrl = Utility.buildUri(ServerProtocol.getDialogAuthority(), fallbackUrl.toString(), webParams);
                } else {
                    fallbackUrl = Utility.buildUri(fallbackUrl.getAuthority(), fallbackUrl.getPath(), webParams);
                }

                Bundle intentParams = new Bundle();
                intentParams.putString("url", fallbackUrl.toString());
                intentParams.putBoolean("is_fallback", true);
                Intent intent = new Intent();
                NativeProtocol.setupProtocolRequestIntent(intent, callId.getCallId().toString(), feature.getAction(), NativeProtocol.getLatestKnownVersion(), intentParams);
                intent.setClass(FacebookSdk.getApplicationContext(), FacebookActivity.class);
                intent.setAction("FacebookDialogFragment");
                callId.setRequestIntent(intent);
            }
        }
    }

    public static void a(AppCall appCall, DialogPresenter.ParameterProvider parameters, DialogFeature feature) {
        Context context = FacebookSdk.getApplicationContext();
        String action = feature.getAction();
        NativeProtocol.ProtocolVersionQueryResult featureConfig = d(feature);
        int protocolVersion = featureConfig.getProtocolVersion();
        if (protocolVersion == -1) {
            throw new FacebookException("Cannot present this dialog. This likely means that the Facebook app is not installed.");
        } else {
            Bundle params;
            if (NativeProtocol.isVersionCompatibleWithBucketedIntent(protocolVersion)) {
                params = parameters.getParameters();
            } else {
                params = parameters.getLegacyParameters();
            }

            if (params == null) {
                params = new Bundle();
            }

            Intent intent = NativeProtocol.createPlatformActivityIntent(context, appCall.getCallId().toString(), action, featureConfig, params);
            if (intent == null) {
                throw new FacebookException("Unable to create Intent; this likely means theFacebook app is not installed.");
            } else {
                appCall.setRequestIntent(intent);
            }
        }
    }

    private static Uri c(DialogFeature feature) {
        String applicationId = FacebookSdk.getApplicationId();
        String action = feature.name();
        String actionName = feature.getAction();
        FetchedAppSettings.DialogFeatureConfig appSettings = FetchedAppSettings.getDialogFeatureConfig(applicationId, actionName, action);
        return appSettings != null ? appSettings.getFallbackUrl() : null;
    }

    private static NativeProtocol.ProtocolVersionQueryResult d(DialogFeature feature) {
        String applicationId = FacebookSdk.getApplicationId();
        String applicationName = feature.getAction();
        String actionName = feature.name();
        FetchedAppSettings.DialogFeatureConfig appSettings = FetchedAppSettings.getDialogFeatureConfig(applicationId, applicationName, actionName);
        return NativeProtocol.getLatestAvailableProtocolVersionForAction(applicationName, appSettings != null ? appSettings.getVersionSpec() : new int[]{feature.getMinVersion()});
    }

    public static String h() {
        return d_3;
    }

    public static Bundle a(UUID appCallId, ShareContent shareContent) {
        Validate.notNull(shareContent, "shareContent");
        Validate.notNull(appCallId, "callId");
        if (shareContent instanceof ShareLinkContent) {
            ShareLinkContent linkContent = (ShareLinkContent) shareContent;
            Bundle nativeParams = a(linkContent, false);
            Utility.putNonEmptyString(nativeParams, "com.facebook.platform.extra.TITLE", linkContent.getContentTitle());
            Utility.putNonEmptyString(nativeParams, "com.facebook.platform.extra.DESCRIPTION", linkContent.getContentDescription());
            Utility.putUri(nativeParams, "com.facebook.platform.extra.IMAGE", linkContent.getImageUrl());
            return nativeParams;
        } else {
            if (shareContent instanceof SharePhotoContent) {
                SharePhotoContent photoContent = (SharePhotoContent) shareContent;

                List photoUrls = ShareInternalUtility.getPhotoUrls(photoContent, appCallId);
                Bundle photoParams = a(photoContent, false);
                photoParams.putStringArrayList("com.facebook.platform.extra.PHOTOS", new ArrayList(photoUrls));
                return photoParams;
            } else if (shareContent instanceof ShareVideoContent) {
                return null;
            } else if (shareContent instanceof ShareOpenGraphContent) {
                ShareOpenGraphContent openGraphContent = (ShareOpenGraphContent) shareContent;

                try {
                    JSONObject actionJson = ShareInternalUtility.toJSONObjectForCall(appCallId, openGraphContent);
                    Bundle openGraphParams = a(openGraphContent, false);
                    Utility.putNonEmptyString(openGraphParams, "com.facebook.platform.extra.PREVIEW_PROPERTY_NAME", openGraphContent.getPreviewPropertyName());
                    Utility.putNonEmptyString(openGraphParams, "com.facebook.platform.extra.ACTION_TYPE", openGraphContent.getAction().getString("og:type"));
                    Utility.putNonEmptyString(openGraphParams, "com.facebook.platform.extra.ACTION", actionJson.toString());
                    return openGraphParams;
                } catch (JSONException ex) {
                    throw new FacebookException("Unable to create a JSON Object from the provided ShareOpenGraphContent: " + ex.getMessage());
                }
            } else {
                return null;
            }
        }
    }

    private static Bundle a(ShareContent shareContent, boolean dataFailuresFatal) {
        Bundle params = new Bundle();
        Utility.putUri(params, "com.facebook.platform.extra.LINK", shareContent.getContentUrl());
        Utility.putNonEmptyString(params, "com.facebook.platform.extra.PLACE", shareContent.getPlaceId());
        Utility.putNonEmptyString(params, "com.facebook.platform.extra.REF", shareContent.getRef());
        params.putBoolean("com.facebook.platform.extra.DATA_FAILURES_FATAL", false);
        List peopleIds = shareContent.getPeopleIds();
        if (!Utility.isNullOrEmpty(peopleIds)) {
            params.putStringArrayList("com.facebook.platform.extra.FRIENDS", new ArrayList(peopleIds));
        }

        return params;
    }

    public static JSONObject a(ShareOpenGraphAction action, OpenGraphJSONUtility.PhotoJSONProcessor photoConverter) throws JSONException {
        JSONObject actionJson = new JSONObject();
        Set keys = action.keySet();
        Iterator keyIterator = keys.iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            Object value = action.get(key);
            actionJson.put(key, a(value, photoConverter));
        }

        return actionJson;
    }

    private static JSONArray a(List<Object> list, OpenGraphJSONUtility.PhotoJSONProcessor photoConverter) throws JSONException {
        JSONArray array = new JSONArray();
        Iterator valueIterator = list.iterator();

        while (valueIterator.hasNext()) {
            Object value = valueIterator.next();
            array.put(a(value, photoConverter));
        }

        return array;
    }

    private static Object a(Object value, OpenGraphJSONUtility.PhotoJSONProcessor photoConverter) throws JSONException {
        if (value == null) {
            value = JSONObject.NULL;
        } else if (!(value instanceof String) && !(value instanceof Boolean) && !(value instanceof Double) && !(value instanceof Float) && !(value instanceof Integer) && !(value instanceof Long)) {
            if (value instanceof SharePhoto) {
                if (photoConverter != null) {
                    value = photoConverter.toJSONObject((SharePhoto) value);
                } else {
                    value = null;
                }
            } else if (value instanceof ShareOpenGraphObject) {
                ShareOpenGraphObject openGraphObject = (ShareOpenGraphObject) value;
                JSONObject openGraphMap = new JSONObject();
                Set keys = openGraphObject.keySet();
                Iterator keyIterator = keys.iterator();

                while (keyIterator.hasNext()) {

                    String key = (String) keyIterator.next();
                    Object nestedValue = openGraphObject.get(key);
                    openGraphMap.put(key, a(nestedValue, photoConverter));
                }

                value = openGraphMap;
            } else {
                if (!(value instanceof List)) {
                    throw new IllegalArgumentException("Invalid object found for JSON serialization: " + value.toString());
                }

                value = a((List) value, photoConverter);
            }
        }

        return value;
    }

    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void a(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static int a(int index) {
        if (index >= 0 && index <= 0) {
            return index;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void b(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    public static boolean a(String mimeType) {
        return i(mimeType).equals("audio");
    }

    public static boolean b(String mimeType) {
        return i(mimeType).equals("video");
    }

    public static boolean c(String mimeType) {
        return i(mimeType).equals("text");
    }

    private static String i(String mimeType) {
        int indexOfSlash = mimeType.indexOf(47);
        if (indexOfSlash == -1) {
            throw new IllegalArgumentException("Invalid mime type: " + mimeType);
        } else {
            return mimeType.substring(0, indexOfSlash);
        }
    }

    public static void d(String sectionName) {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }

    }

    public static void endTraceSection() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }

    }

    public static boolean a(XmlPullParser parser, String name) throws XmlPullParserException {
        return parser.getEventType() == 2 && parser.getName().equals(name);
    }

    public static String b(XmlPullParser parser, String attributeName) {
        int attributeCount = parser.getAttributeCount();
        String value;
        for (int i = 0; i < attributeCount; ++i) {
            if (attributeName.equals(parser.getAttributeName(i))) {
                value = parser.getAttributeValue(i);
                return value;
            }
        }

        value = null;
        return value;
    }

    public static KeyPair generateRsaKeyPair() {

        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException ex) {
            throw new AssertionError(ex);
        }
    }

    public static JsonElement a(JsonReader reader) throws JsonParseException {
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException ex) {
            if (isEmpty) {
                return JsonNull.INSTANCE;
            } else {
                throw new JsonSyntaxException(ex);
            }
        } catch (MalformedJsonException ex) {
            throw new JsonSyntaxException(ex);
        } catch (IOException ex) {
            throw new JsonIOException(ex);
        } catch (NumberFormatException ex) {
            throw new JsonSyntaxException(ex);
        }
    }

    public static void a(JsonElement jsonElement, JsonWriter jsonWriter) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(jsonWriter, jsonElement);
    }

    public static <T extends MessageNano> String a(T p) {
        if (p == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();

            try {
                a((String) null, p, new StringBuffer(), sb);
            } catch (IllegalAccessException ex) {
                return "Error printing proto: " + ex.getMessage();
            } catch (InvocationTargetException ex) {
                return "Error printing proto: " + ex.getMessage();
            }

            return sb.toString();
        }
    }

    private static void a(String fieldName, Object p, StringBuffer indent, StringBuffer sb) throws IllegalAccessException, InvocationTargetException {
        if (p != null) {
            if (p instanceof MessageNano) {
                int indentStartLength = indent.length();
                if (fieldName != null) {
                    sb.append(indent).append(j(fieldName)).append(" <\n");
                    indent.append("  ");
                }

                Class clazz = p.getClass();
                Field[] fieldList = clazz.getFields();

                for (Field field : fieldList) {
                    int modifiers = field.getModifiers();
                    String name = field.getName();
                    if ((modifiers & 1) == 1 && (modifiers & 8) != 8 && !name.startsWith("_") && !name.endsWith("_")) {
                        Class<?> type = field.getType();
                        Object value = field.get(p);
                        if (type.isArray() && type.getComponentType() != Byte.TYPE) {
                            int len = value == null ? 0 : Array.getLength(value);

                            for (int index = 0; index < len; ++index) {
                                a(name, Array.get(value, index), indent, sb);
                            }
                        } else {
                            a(name, value, indent, sb);
                        }
                    }
                }

                Method[] methods = clazz.getMethods();

                for (Method method : methods) {
                    String methodName = method.getName();
                    if (methodName.startsWith("set")) {
                        String property = methodName.substring(3);

                        Method hasMethod;
                        try {
                            hasMethod = clazz.getMethod("has" + property);
                        } catch (NoSuchMethodException ex) {
                            continue;
                        }

                        if (((Boolean) hasMethod.invoke(p)).booleanValue()) {
                            Method getMethod;
                            try {
                                getMethod = clazz.getMethod("get" + property);
                            } catch (NoSuchMethodException ex) {
                                continue;
                            }

                            Object value = getMethod.invoke(p);
                            a(property, value, indent, sb);
                        }
                    }
                }

                if (fieldName != null) {
                    indent.setLength(indentStartLength);
                    sb.append(indent).append(">\n");
                }
            } else {
                String snakeName = j(fieldName);
                sb.append(indent).append(snakeName).append(": ");
                if (p instanceof String) {
                    String text = (String) p;
                    if (!text.startsWith("http") && text.length() > 200) {
                        text = text.substring(0, 200) + "[...]";
                    }

                    text = k(text);
                    sb.append("\"").append(text).append("\"");
                } else if (p instanceof byte[]) {
                    a((byte[]) p, sb);
                } else {
                    sb.append(p);
                }

                sb.append("\n");
            }
        }

    }

    private static String j(String caps) {
        StringBuffer protoName = new StringBuffer();

        for (int i = 0; i < caps.length(); ++i) {
            char c = caps.charAt(i);
            if (i == 0) {
                protoName.append(Character.toLowerCase(c));
            } else if (Character.isUpperCase(c)) {
                protoName.append('_').append(Character.toLowerCase(c));
            } else {
                protoName.append(c);
            }
        }

        return protoName.toString();
    }

    private static String k(String input) {
        int size = input.length();
        StringBuilder escaped = new StringBuilder(size);

        for (int i = 0; i < size; ++i) {
            char ch = input.charAt(i);
            if (ch >= 32 && ch <= 126 && ch != 34 && ch != 39) {
                escaped.append(ch);
            } else {
                escaped.append(String.format("\\u%04x", new Object[]{Integer.valueOf(ch)}));
            }
        }

        return escaped.toString();
    }

    private static void a(byte[] data, StringBuffer result) {
        if (data == null) {
            result.append("\"\"");
        } else {
            result.append('\"');

            for (int i = 0; i < data.length; ++i) {
                int ch = data[i] & 255;
                if (ch == 92 || ch == 34) {
                    result.append('\\').append((char) ch);
                } else if (ch >= 32 && ch < 127) {
                    result.append((char) ch);
                } else {
                    result.append(String.format("\\%03o", new Object[]{Integer.valueOf(ch)}));
                }
            }

            result.append('\"');
        }
    }

    public static String shareWebsite(Context context) {
        String str = null;
        try {
            str = context.getResources().getString(R.string.share_website);
        } catch (Exception ignore) {

        }
        return str;
    }

    public static int shopItemImage(int goldCount) {
        int imageId = 0;
        switch (goldCount) {
            case 1:
                imageId = R.drawable.billing_gold1;
                break;
            case 2:
                imageId = R.drawable.billing_gold2;
                break;
            case 3:
                imageId = R.drawable.billing_gold3;
                break;
            case 4:
                imageId = R.drawable.billing_gold4;
                break;
            case 5:
                imageId = R.drawable.billing_gold5;
                break;
            case 6:
                imageId = R.drawable.billing_ads;
                break;
            case 7:
                imageId = R.drawable.shop_video;
                break;
        }

        return imageId;
    }

    public static SpannableString coinBonusLabel(int coinBonus) {
        final SpannableString spanable = new SpannableString(" +" + String.valueOf(coinBonus));

        Drawable coin = App.getInstance().getResources().getDrawable(R.drawable.coin);
        coin.setBounds(0, 0, coin.getIntrinsicWidth() / 3, coin.getIntrinsicHeight() / 3);
        spanable.setSpan(new AlignedImageSpan(coin, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanable;
    }

    public static int letterStyleImage(String styleName) {
        int imageId = 0;
        switch (styleName) {
            case "A_1":
                imageId = R.drawable.letter_a_style1;
                break;
            case "A_2":
                imageId = R.drawable.letter_a_style2;
                break;
            case "A_3":
                imageId = R.drawable.letter_a_style3;
                break;
            case "B_1":
                imageId = R.drawable.letter_b_style1;
                break;
            case "B_2":
                imageId = R.drawable.letter_b_style2;
                break;
            case "C_1":
                imageId = R.drawable.letter_c_style1;
                break;
            case "C_2":
                imageId = R.drawable.letter_c_style2;
                break;
            case "C_3":
                imageId = R.drawable.letter_c_style3;
                break;
            case "D_1":
                imageId = R.drawable.letter_d_style1;
                break;
            case "D_2":
                imageId = R.drawable.letter_d_style2;
                break;
            case "D_3":
                imageId = R.drawable.letter_d_style3;
                break;
            case "E_1":
                imageId = R.drawable.letter_e_style1;
                break;
            case "E_2":
                imageId = R.drawable.letter_e_style2;
                break;
            case "F_1":
                imageId = R.drawable.letter_f_style1;
                break;
            case "F_2":
                imageId = R.drawable.letter_f_style2;
                break;
            case "F_3":
                imageId = R.drawable.letter_f_style3;
                break;
            case "G_1":
                imageId = R.drawable.letter_g_style1;
                break;
            case "G_2":
                imageId = R.drawable.letter_g_style2;
                break;
            case "H_1":
                imageId = R.drawable.letter_h_style1;
                break;
            case "H_2":
                imageId = R.drawable.letter_h_style2;
                break;
            case "H_3":
                imageId = R.drawable.letter_h_style3;
                break;
            case "I_1":
                imageId = R.drawable.letter_i_style1;
                break;
            case "I_2":
                imageId = R.drawable.letter_i_style2;
                break;
            case "I_3":
                imageId = R.drawable.letter_i_style3;
                break;
            case "J_1":
                imageId = R.drawable.letter_j_style1;
                break;
            case "J_2":
                imageId = R.drawable.letter_j_style2;
                break;
            case "K_1":
                imageId = R.drawable.letter_k_style1;
                break;
            case "K_2":
                imageId = R.drawable.letter_k_style2;
                break;
            case "L_1":
                imageId = R.drawable.letter_l_style1;
                break;
            case "L_2":
                imageId = R.drawable.letter_l_style2;
                break;
            case "M_1":
                imageId = R.drawable.letter_m_style1;
                break;
            case "M_2":
                imageId = R.drawable.letter_m_style2;
                break;
            case "M_3":
                imageId = R.drawable.letter_m_style3;
                break;
            case "N_1":
                imageId = R.drawable.letter_n_style1;
                break;
            case "N_2":
                imageId = R.drawable.letter_n_style2;
                break;
            case "N_3":
                imageId = R.drawable.letter_n_style3;
                break;
            case "O_1":
                imageId = R.drawable.letter_o_style1;
                break;
            case "O_2":
                imageId = R.drawable.letter_o_style2;
                break;
            case "O_3":
                imageId = R.drawable.letter_o_style3;
                break;
            case "P_1":
                imageId = R.drawable.letter_p_style1;
                break;
            case "P_2":
                imageId = R.drawable.letter_p_style2;
                break;
            case "P_3":
                imageId = R.drawable.letter_p_style3;
                break;
            case "Q_1":
                imageId = R.drawable.letter_q_style1;
                break;
            case "Q_2":
                imageId = R.drawable.letter_q_style2;
                break;
            case "R_1":
                imageId = R.drawable.letter_r_style1;
                break;
            case "R_2":
                imageId = R.drawable.letter_r_style2;
                break;
            case "S_1":
                imageId = R.drawable.letter_s_style1;
                break;
            case "S_2":
                imageId = R.drawable.letter_s_style2;
                break;
            case "S_3":
                imageId = R.drawable.letter_s_style3;
                break;
            case "T_1":
                imageId = R.drawable.letter_t_style1;
                break;
            case "T_2":
                imageId = R.drawable.letter_t_style2;
                break;
            case "T_3":
                imageId = R.drawable.letter_t_style3;
                break;
            case "U_1":
                imageId = R.drawable.letter_u_style1;
                break;
            case "U_2":
                imageId = R.drawable.letter_u_style2;
                break;
            case "U_3":
                imageId = R.drawable.letter_u_style3;
                break;
            case "V_1":
                imageId = R.drawable.letter_v_style1;
                break;
            case "V_2":
                imageId = R.drawable.letter_v_style2;
                break;
            case "W_1":
                imageId = R.drawable.letter_w_style1;
                break;
            case "W_2":
                imageId = R.drawable.letter_w_style2;
                break;
            case "X_1":
                imageId = R.drawable.letter_x_style1;
                break;
            case "X_2":
                imageId = R.drawable.letter_x_style2;
                break;
            case "Y_1":
                imageId = R.drawable.letter_y_style1;
                break;
            case "Y_2":
                imageId = R.drawable.letter_y_style2;
                break;
            case "Z_1":
                imageId = R.drawable.letter_z_style1;
                break;
            case "Z_2":
                imageId = R.drawable.letter_z_style2;
                break;
        }

        return imageId;
    }

    /**
     * @return true the first time it is called on a new day
     */
    public static boolean isNewDailyRewardDay() {
        long lastTime = ConfigPreferences.getInstance().getLongDefault("daily_reward_time");
        int dayCount = ConfigPreferences.getInstance().getIntDefault("daily_reward_count");
        boolean canClaimReward = false;
        if (!a(lastTime, System.currentTimeMillis())) {
            ConfigPreferences.getInstance().putLong2("daily_reward_time", System.currentTimeMillis());
            AnalyticsEvents.trackDailyRewardDayCount(dayCount);
            canClaimReward = true;
        }

        return canClaimReward;
    }

    private static boolean a(long time1, long time2) {
        return Math.abs(time1 - time2) < 86400000L && a(time1) == a(time2);
    }

    private static long a(long time) {
        return (time + (long) TimeZone.getDefault().getOffset(time)) / 86400000L;
    }

    public static int nextResultPlacardImage() {
        int imageId = R.drawable.result_amazing;
        int count = ConfigPreferences.getInstance().getIntDefault("result_placard_order");

        switch (count) {
            case 0:
                imageId = R.drawable.result_well_done;
                break;
            case 1:
                imageId = R.drawable.result_awseome;
                break;
            case 2:
                imageId = R.drawable.result_cool;
                break;
            case 3:
                imageId = R.drawable.result_perfect;
                break;
            case 4:
                imageId = R.drawable.result_lovely;
                break;
            case 5:
                imageId = R.drawable.result_fantastic;
                break;
            case 7:
                imageId = R.drawable.result_thumbs_up;
                break;
            case 8:
                imageId = R.drawable.result_fabuslous;
                break;
            case 9:
                imageId = R.drawable.result_excellent;
                break;
        }

        if (count >= 9) {
            ConfigPreferences.getInstance().putInt2("result_placard_order", 0);
        } else {
            ConfigPreferences.getInstance().putInt2("result_placard_order", count + 1);
        }

        return imageId;
    }

    public static int rankBadgeImage(int ranking) {
        int imageId = R.drawable.ic_rank_first;
        switch (ranking) {
            case 1:
                imageId = R.drawable.ic_rank_second;
                break;
            case 2:
                imageId = R.drawable.ic_rank_three;
                break;
            case 3:
                imageId = R.drawable.ic_rank_four;
                break;
            case 4:
                imageId = R.drawable.ic_rank_five;
                break;
        }

        return imageId;
    }

    public static int rankMedalImage(int ranking) {
        int imageId = R.drawable.ic_medal_choco;
        switch (ranking) {
            case 1:
                imageId = R.drawable.ic_medal_copper;
                break;
            case 2:
                imageId = R.drawable.ic_medal_sliver;
                break;
            case 3:
                imageId = R.drawable.ic_medal_gold;
                break;
            case 4:
                imageId = R.drawable.ic_medal_five;
                break;
        }

        return imageId;
    }

    public static Bitmap decodeScaledBitmap(Context context, int resId, float resolution) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.outWidth = (int) resolution;
        decodeOptions.outHeight = (int) resolution;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TypedValue value = new TypedValue();
        InputStream is = context.getResources().openRawResource(resId, value);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = decodeOptions.outWidth;
        options.outHeight = decodeOptions.outHeight;
        options.inScaled = true;
        options.inDensity = metrics.densityDpi;
        options.inTargetDensity = metrics.densityDpi * options.outWidth / 180;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeStream(is, null, options);
    }

    public static int rankPointColor(int ranking) {
        int colorId = R.color.badge_point_copper;
        switch (ranking) {
            case 0:
                colorId = R.color.badge_point_choco;
                break;
            case 2:
                colorId = R.color.badge_point_silver;
                break;
            case 3:
                colorId = R.color.badge_point_gold;
                break;
        }

        return colorId;
    }

    public static String nextLevelChallengeName() {
        String levelName = null;
        try {
            int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter();
            int currentChallenge = GamePlayPresenter.getInstance().getCurrentChallenge();
            int currentLevel = GamePlayPresenter.getInstance().getCurrentLevel();

            GameDataManager.GameData gameData = GameDataManager.getInstance().nextLevel(currentChapter,
                    currentChallenge, currentLevel);
            levelName = gameData.getChallengeName();
        } catch (Exception e) {
        }

        return levelName;
    }

    public static void saveNextLevelProgress() {
        int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int currentChallenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        int currentLevel = GamePlayPresenter.getInstance().getCurrentLevel();

        GameProgress progress = new GameProgress();
        GameDataManager.GameData gameData = GameDataManager.getInstance().nextLevel(currentChapter, currentChallenge,
                currentLevel);
        if (gameData != null) {
            progress.saveIfAhead(gameData.getChapterIndex(),
                    gameData.getChallengeIndex(), gameData.getLevelIndex(), false);
        }
    }

    public static boolean isCurrentLevelSaved() {
        GameProgress progress = new GameProgress();
        GameDataManager.GameData gameData = progress.getGameData();
        int lastChapter = gameData.getChapterIndex();
        int lastChallenge = gameData.getChallengeIndex();
        int lastGameLvl = gameData.getLevelIndex();
        boolean isLastLvlSpecial = progress.getSpecialLevel();

        int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter();
        int currentChallenge = GamePlayPresenter.getInstance().getCurrentChallenge();
        int currentLevel = GamePlayPresenter.getInstance().getCurrentLevel();
        boolean isCurLvlSpecial = GamePlayPresenter.getInstance().isSpecialKeyAvailable();

        boolean isDataSaved = lastChapter == currentChapter && lastChallenge == currentChallenge
                && lastGameLvl == currentLevel && isLastLvlSpecial == isCurLvlSpecial;
        return isDataSaved;
    }

    public static void addCoinsTo(ContinuousAddTextView tvCoinsCount, int bonusCoins) {
        String coinsToAdd = String.valueOf(PlayerProgress.getCoins().getScore());

        PlayerProgress.getCoins().addCoins(bonusCoins);
        int updatedScore = PlayerProgress.getCoins().getScore();

        tvCoinsCount.setNumberString(coinsToAdd, String.valueOf(updatedScore));
    }

    public static void showShareRewardOnce(Context context) {
        boolean isCollectCoins = ConfigPreferences.getInstance().getBooleanDefault("can_get_ask_friends_reward_coins");

        if (isCollectCoins && !ConfigPreferences.getInstance().getBooleanDefault("is_show_share_result")) {
            ConfigPreferences.getInstance().putBoolean2("is_show_share_result", true);
            try {
                new ShareRewardDialog(context, null).show();
            } catch (Exception e) {

            }
        }
    }

    private static final int STIMULATE_PLAY_PER_DAY = 6;

    public static boolean canPlayRewardedVideo() {
        boolean shouldPlay = true;
        long lastStimulate = ConfigPreferences.getInstance().getLongDefault("stimulate_video_last_play_time");
        int stimulateCount = ConfigPreferences.getInstance().getIntDefault("stimulate_video_play_count");

        if (a(lastStimulate, System.currentTimeMillis())) {
            if (stimulateCount < STIMULATE_PLAY_PER_DAY) {
                ConfigPreferences.getInstance().putLong2("stimulate_video_last_play_time", System.currentTimeMillis());
            } else {
                shouldPlay = false;
            }
        } else {
            ConfigPreferences.getInstance().putInt2("stimulate_video_play_count", 0);
            ConfigPreferences.getInstance().putLong2("stimulate_video_last_play_time", System.currentTimeMillis());
        }

        return shouldPlay;
    }

    public static int rewardedVideosPlayedToday() {
        int remaining = STIMULATE_PLAY_PER_DAY;

        long lastStimulate = ConfigPreferences.getInstance().getLongDefault("stimulate_video_last_play_time");
        int stimulateCount = ConfigPreferences.getInstance().getIntDefault("stimulate_video_play_count");

        if (a(lastStimulate, System.currentTimeMillis())) {
            if (stimulateCount < STIMULATE_PLAY_PER_DAY) {
                remaining = ConfigPreferences.getInstance().getIntDefault("stimulate_video_play_count");
            }
        } else {
            remaining = 0;
        }

        return remaining;
    }

    private static final int ASK_FRIENDS_CD_TIME = 1000 * 60 * 2;

    public static boolean isAskFriendsCooledDown() {
        long lastAskTime = ConfigPreferences.getInstance().getLongDefault("click_ask_friends_time");
        return System.currentTimeMillis() - lastAskTime > ASK_FRIENDS_CD_TIME;
    }

    // Wraps the current touch listener of the first given view with one that plays the sound.
    public static void addTouchSound(final int soundId, View... views) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);

            Class listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field onTouchListenerField = listenerInfoClz.getDeclaredField("mOnTouchListener");
            onTouchListenerField.setAccessible(true);

            for (int i = 0; i <= 0; i++) {
                View view = views[0];
                view.setSoundEffectsEnabled(false);
                Object listenerInfo = getListenerInfo.invoke(view);
                View.OnTouchListener touchListener = (View.OnTouchListener) onTouchListenerField.get(listenerInfo);
                view.setOnTouchListener(TouchSoundListener.wrap(touchListener, soundId));
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String l(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        return txt;
    }

    public static IabInfoRequest a(Context context, List<String> installApkList) {
        IabInfoRequest requestInfo = new IabInfoRequest();

        ClientProfile info = new ClientProfile();
        info.agentId = "B1";
        info.packageName = context.getPackageName();
        info.deviceId = l(DeviceInfo.getHashedDeviceId(context));
        info.sdkVersion = 16;
        info.appVersion = "1.0.3906";
        info.installerPackage = l(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        info.bucket = DeviceInfo.getBucket(context);
        boolean[] isLogin = DeviceInfo.hasAccountTypes(context,
                new String[]{"com.google", "com.facebook.auth.login"});
        info.hasGoogleAccount = isLogin[0];
        info.hasFacebookAccount = isLogin[1];
        info.activity = "";

        info.adNetwork = l(ConfigPreferences.getInstance().
                getStringDefault("ad_channel_net_work"));
        info.adCampaign = l(ConfigPreferences.getInstance().
                getStringDefault("ad_channel_campaign"));
        info.adGroup = l(ConfigPreferences.getInstance().
                getStringDefault("ad_channel_ad_group"));

        requestInfo.clientProfile = info;

        DeviceProfile deviceInfo = new DeviceProfile();
        deviceInfo.deviceId = l(DeviceInfo.getDeviceIdentifier(context));
        deviceInfo.countryCode = l(DeviceInfo.getCountryCode(context));
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            deviceInfo.networkCountry = l(telephonyManager.getNetworkCountryIso());
        }
        deviceInfo.locale = l(DeviceInfo.getLocaleString(context));
        deviceInfo.model = android.os.Build.MODEL;
        deviceInfo.manufacturer = android.os.Build.MANUFACTURER;
        deviceInfo.fingerprint = android.os.Build.FINGERPRINT;
        deviceInfo.language = l(Locale.getDefault().getLanguage());
        deviceInfo.sdkInt = android.os.Build.VERSION.SDK_INT;
        deviceInfo.signatureHash = l(DeviceInfo.getSignatureHash(context));
        deviceInfo.product = android.os.Build.PRODUCT;
        deviceInfo.osRelease = android.os.Build.VERSION.RELEASE;
        deviceInfo.macAddress = l(DeviceInfo.getMacAddress("wlan0"));

        ValuePair location = DeviceInfo.getLastLocation(context);
        if (location != null) {
            deviceInfo.latitude = String.valueOf(location.first);
            deviceInfo.longitude = String.valueOf(location.second);
        }
        requestInfo.deviceProfile = deviceInfo;

        if (installApkList == null) {
            installApkList = new ArrayList<>();
        }
        requestInfo.installedPackages = installApkList.toArray(new String[installApkList.size()]);

        return requestInfo;
    }

    public static IabInfoResponse a(Context context, IabInfoRequest obj) {
        IabInfoResponse iabInfo = null;
        if (obj == null) {
            return null;
        }

        try {
            String apiUrl = ApiUrlResolver.getApiUrl(context, "iabGetinfo");
            if (!TextUtils.isEmpty(apiUrl)) {
                byte[] result = a(apiUrl, MessageNano.toByteArray(obj));
                if (result != null) {
                    iabInfo = MessageNano.mergeFrom(new IabInfoResponse(), result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iabInfo;
    }

    // Posts the encrypted payload, retrying up to three times, and returns the decrypted response.
    private static byte[] a(String urlStr, byte[] obj) {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        int retrytimes = 3;
        while (retrytimes-- > 0) {
            try {
                URL url = new URL(urlStr.trim());
                urlConnection = (HttpURLConnection) url.openConnection();
                if (TextUtils.equals("https", url.getProtocol())) {
                    ((HttpsURLConnection) urlConnection)
                            .setSSLSocketFactory(TrustedSslFactory.getInstance().createSocketFactory());
                    urlConnection.setRequestProperty("Accept", "application/octet-stream");
                    urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
                } else {
                    urlConnection.setRequestProperty("Content-Type", "UTF-8");
                }

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Charset", "UTF-8");

                urlConnection.addRequestProperty("LBE-ClienTime", "" + System.currentTimeMillis());
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);

                byte[] bs = encryptPayload(obj, 627194.86096);
                urlConnection.getOutputStream().write(bs);
                urlConnection.getOutputStream().flush();
                urlConnection.getOutputStream().close();
                byte[] bt = new byte[1024];
                int len = 0;
                bos = new ByteArrayOutputStream();
                is = urlConnection.getInputStream();
                while ((len = is.read(bt)) != -1) {
                    bos.write(bt, 0, len);
                    bos.flush();
                }
                byte[] result = bos.toByteArray();

                result = decryptPayload(result, 627194.86096);
                bos.close();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                SystemClock.sleep(3000);
            }
        }
        return null;
    }

    // Deflates and encodes the data, then encrypts it with a key derived from the seed.
    public static byte[] encryptPayload(byte[] data, double keySeed) throws IOException {
        byte[] gZipByte = null;
        BlockCipher encryptor = new BlockCipher();
        String key = Long.toHexString(Double.doubleToLongBits(keySeed));
        encryptor.setKey(BlockCipher.keyFromHex(key));
        if (data != null && data.length != 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DeflaterOutputStream deos = new DeflaterOutputStream(bos);
            deos.write(data);
            bos.close();
            deos.close();
            gZipByte = bos.toByteArray();
        }
        gZipByte = TextCodec.encode(gZipByte);
        return encryptor.encrypt(gZipByte);
    }

    // Reverses encryptPayload(byte[], double): decrypts block by block, decodes and inflates.
    public static byte[] decryptPayload(byte[] data, double keySeed) throws IOException {
        BlockCipher encryptor = new BlockCipher();
        String key = Long.toHexString(Double.doubleToLongBits(keySeed));
        encryptor.setKey(BlockCipher.keyFromHex(key));
        byte[] value;
        int times = data.length / 16;
        byte[] dataByte = new byte[data.length];
        byte[] temp = new byte[16];
        for (int i = 0; i < times; ++i) {
            System.arraycopy(data, i << 4, temp, 0, 16);
            temp = encryptor.decryptBlock(temp);
            for (int j = 0; j < 16; j++) {
                dataByte[(i << 4) + j] = temp[j];
            }
        }

        String encodeText = BlockCipher.toText(dataByte);
        dataByte = TextCodec.decode(encodeText.trim());
        if (dataByte.length != 0) {
            InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(dataByte));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];

            while ((len = iis.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            iis.close();
            bos.close();
            value = bos.toByteArray();
            return value;
        }

        return null;
    }

    public static Bitmap decodeCachedBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap bitmap = cache.getBitmap(resId);
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
                cache.putBitmap(resId, bitmap);
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static Bitmap decodeUncachedBitmap(Context context, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (Exception | OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    public static String readAssetText(Context context, String assetPath) {
        BufferedReader bufReader = null;
        try {
            InputStream is = context.getAssets().open(assetPath);
            bufReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static PackageInfo packageInfoOrNull(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static Interpolator overshootInterpolator() {
        return PathInterpolatorCompat.create(0.4f, 1.46f, 0.48f, 0.96f);
    }

    // Reads the click url out of the ad view's internals and extracts the advertised package id.
    public static String expressAdPackageId(NativeExpressAdView adView) {
        String packageId;
        try {
            Field f = ad.g.a_2.a(adView, "zzrF");
            Object ia = f.get(adView);
            Field f0 = ad.g.a_2.a(ia, "zzAo");
            Object da = f0.get(ia);
            Field f1 = ad.g.a_2.a(da, "zzrk");
            Object ga = f1.get(da);
            Field f2 = ad.g.a_2.a(ga, "d");
            Object wa = f2.get(ga);
            Field f3 = ad.g.a_2.a(wa, "j");
            Object integer = f3.get(wa);
            Field f4 = ad.g.a_2.a(integer, "z");
            String resource = (String) f4.get(integer);
            int start = resource.indexOf("https://app.appsflyer.com/");
            if (start > 0) {
                String rest = resource.substring(start + 26);
                int end = rest.indexOf("%253");
                if (end > 0) {
                    packageId = rest.substring(0, end);
                    if (!TextUtils.isEmpty(packageId)) {
                        return packageId;
                    }
                }
                packageId = resource.substring(resource.indexOf("http://play.google.com/store/apps/details%25253Fid%25253D") + 57);
                return packageId.substring(0, packageId.indexOf("%2526"));
            }

            start = resource.indexOf("market://details%253Fid%253D");
            if (start > 0) {
                resource = resource.substring(start + 28);
                int end = resource.indexOf("%2526");
                packageId = resource.substring(0, end);
                return packageId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean isFacebookMediaAd(NativeAd nativeAd) {
        try {
            Field f = ad.g.a_2.a(nativeAd, "a");
            Object ia = f.get(nativeAd);
            com.facebook.ads.internal.adapters.l v = (com.facebook.ads.internal.adapters.l) ia;
            String adBody = v.w();
            if (!TextUtils.isEmpty(adBody)) {
                Logger.debug("ad_sdk", "v.w() : " + v.w());
                return true;
            }

            boolean hasItems = v.A() != null && v.A().size() > 0;
            if (hasItems) {
                Logger.debug("ad_sdk", "v.A().size() : " + v.A().size());
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public static String facebookAdPackageName(NativeAd nativeAd) {
        String packageName = null;
        try {
            Field f = ad.g.a_2.a(nativeAd, "a");
            Object ia = f.get(nativeAd);
            Field f0 = ad.g.a_2.a("com.facebook.ads.internal.adapters.l", "d");
            Uri uri = (Uri) f0.get(ia);
            packageName = (uri.getQueryParameter("store_id"));
            Logger.debug("ad_sdk", "nativeAd package name: " + packageName);
        } catch (Exception ignore) {
            packageName = null;
        }
        return packageName;
    }

    public static String c(NativeAd nativeAd) {
        try {
            Field f = ad.g.a_2.a(nativeAd, "a");
            Object ia = f.get(nativeAd);
            Field f0 = ad.g.a_2.a("com.facebook.ads.internal.adapters.l", "d");
            Uri uri = (Uri) f0.get(ia);
            if (TextUtils.equals(uri.getHost(), "open_link")) {
                Logger.debug("ad_sdk", "link url :" + uri.getQueryParameter("link"));
                return uri.getQueryParameter("link");
            } else {
                Logger.debug("ad_sdk", uri.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static void setRequestQueueContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static RequestQueue getRequestQueue() {
        try {
            if (requestQueue == null) {
                SSLSocketFactory socketFactory = SslProviderFactory.getInstance(appContext).getSocketFactory();
                HurlStack stack = new HurlStack(null, socketFactory);
                requestQueue = Volley.newRequestQueue(appContext, stack);
            }
            if (imageCache == null) {
                imageCache = new VolleyImageCache(appContext, requestQueue.getCache());
            }
            if (imageLoader == null) {
                imageLoader = new ImageLoader(requestQueue, imageCache);
            }
        } catch (Exception e) {
        }
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        } else {
            return requestQueue;
        }

    }

    public static AdClientInfo buildAdClientInfo(Context context) {
        AdClientInfo info = new AdClientInfo();
        try {
            info.setUserGroupId(DeviceUtils.getUserGroupId(context));
            info.setPkgName(context.getPackageName());
            info.setChannel(VirgoSDK.getChannel());
            info.setVersionCode(DeviceUtils.getVersionCode(context));
            info.setVersionName(DeviceUtils.getVersionName(context));
            info.setAdSDK(true);
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.setFileMD5(DeviceUtils.getFileMd5(packageInfo));
            } catch (Exception ignore) {

            }
            info.setSignatureMD5(DeviceUtils.getSignatureMd5(context));
            info.setInstallerPackageName(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return info;
    }

    public static AdDeviceInfo buildAdDeviceInfo(Context context) {
        AdDeviceInfo adDeviceInfo = new AdDeviceInfo();
        adDeviceInfo.setAndroidAdId(DeviceUtils.getAdvertisingId(context));
        adDeviceInfo.setAndroidId(DeviceUtils.getAndroidId(context));
        adDeviceInfo.setClientIP(DeviceUtils.getClientIp());
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        adDeviceInfo.setConfigLanguage(locale.toString());
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(simCountryIso)) {
            simCountryIso = locale.getCountry();
        } else {
            simCountryIso = simCountryIso.toUpperCase();
        }
        adDeviceInfo.setNetCarrier(telephonyManager.getNetworkOperatorName());
        adDeviceInfo.setNetworkCountry(telephonyManager.getNetworkCountryIso());
        adDeviceInfo.setNetworkType(telephonyManager.getNetworkType());
        adDeviceInfo.setDeviceCountry(simCountryIso);
        adDeviceInfo.setFingerprint(Build.FINGERPRINT);
        adDeviceInfo.setImei(DeviceUtils.getImei(context));
        ValuePair location = DeviceUtils.getLocation(context);
        if (location != null) {
            adDeviceInfo.setLatitude((Double) location.first);
            adDeviceInfo.setLongitude((Double) location.second);
        }
        adDeviceInfo.setUserAgent(DeviceUtils.getUserAgent(context));
        adDeviceInfo.setLocalLanguage(Locale.getDefault().getLanguage());
        adDeviceInfo.setMac(DeviceUtils.getMacAddress("wlan0"));
        adDeviceInfo.setModel(Build.MODEL);
        adDeviceInfo.setOsVersion(Build.VERSION.RELEASE);
        adDeviceInfo.setProduct(Build.PRODUCT);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        adDeviceInfo.setResolutionHeight(displayMetrics.heightPixels);
        adDeviceInfo.setResolutionWidth(displayMetrics.widthPixels);
        adDeviceInfo.setSdkInt(Build.VERSION.SDK_INT);
        adDeviceInfo.setTimezoneId(Calendar.getInstance().getTimeZone().getID());
        adDeviceInfo.setTimezoneOffset(Calendar.getInstance().getTimeZone().getRawOffset());
        adDeviceInfo.setUserAgent(DeviceUtils.getUserAgent(context));
        adDeviceInfo.setVendor(Build.MANUFACTURER);
        adDeviceInfo.setIsRTL(DeviceUtils.isRtl() ? 1 : 0);
        return adDeviceInfo;
    }

    public static ServerAdsInfo parseServerAdsInfo(JSONObject jsonObject) {
        try {
            ServerAdsInfo adsInfo = new ServerAdsInfo();
            adsInfo.setStatus(jsonObject.optString("status"));
            JSONArray jsonArray = jsonObject.optJSONArray("offers");
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    List<OfferInfo> offers = new ArrayList<OfferInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OfferInfo offerInfo = parseOfferInfo(jsonArray.getJSONObject(i));
                        if (offerInfo != null) {
                            offers.add(offerInfo);
                        }
                    }
                    adsInfo.setOffers(offers);
                }
            }
            return adsInfo;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static OfferInfo parseOfferInfo(final JSONObject jsonObject) {
        try {
            OfferInfo offerInfo = new OfferInfo();
            offerInfo.setAppId(jsonObject.optString("appId"));
            offerInfo.setAppIdPs(jsonObject.optString("appIdPs"));
            offerInfo.setAppShortDesc(jsonObject.optString("appShortDesc"));
            offerInfo.setBanner(jsonObject.optString("banner"));
            offerInfo.setChecked(jsonObject.optBoolean("checked"));

            JSONArray clickUrls = jsonObject.optJSONArray("clickUrls");
            if (clickUrls != null && clickUrls.length() > 0) {
                List<UrlInfo> urlInfos = new ArrayList<UrlInfo>();
                for (int i = 0; i < clickUrls.length(); i++) {
                    urlInfos.add(parseUrlInfo(clickUrls.getJSONObject(i)));
                }
                offerInfo.setClickUrls(urlInfos);
            }

            JSONArray clickUrlsPs = jsonObject.optJSONArray("clickUrlsPs");
            if (clickUrlsPs != null && clickUrlsPs.length() > 0) {
                List<UrlInfo> urlInfos = new ArrayList<UrlInfo>();
                for (int i = 0; i < clickUrlsPs.length(); i++) {
                    urlInfos.add(parseUrlInfo(clickUrlsPs.getJSONObject(i)));
                }
                offerInfo.setClickUrlsPs(urlInfos);
            }

            offerInfo.setCtaBtn(jsonObject.optString("ctaBtn"));
            offerInfo.setIconUrl(jsonObject.optString("iconUrl"));
            offerInfo.setOfferConnectTimeout(jsonObject.optLong("offerConnectTimeout"));
            offerInfo.setOfferReadTimeout(jsonObject.optLong("offerReadTimeout"));
            offerInfo.setOfferResolveTimeout(jsonObject.optInt("offerResolveTimeout"));
            offerInfo.setPkgName(jsonObject.optString("pkgName"));
            offerInfo.setPsCid(jsonObject.optLong("psCid"));
            offerInfo.setRating((float) jsonObject.optDouble("rating"));
            offerInfo.setRatingNum(jsonObject.optLong("ratingNum"));
            offerInfo.setReason_app(jsonObject.optString("reason_app"));
            offerInfo.setReason_des(jsonObject.optString("reason_des"));
            offerInfo.setReason_title(jsonObject.optString("reason_title"));
            offerInfo.setTips(jsonObject.optString("tips"));
            offerInfo.setTitle(jsonObject.optString("title"));
            offerInfo.setTwoUrlSpan(jsonObject.optLong("twoUrlSpan"));

            AdChoices adChoices = new AdChoices();
            final JSONObject optJSONObject = jsonObject.optJSONObject("adChoices");
            if (optJSONObject != null) {
                adChoices.setIcon(optJSONObject.optString("icon"));
                adChoices.setLink(optJSONObject.optString("link"));
                adChoices.setText(optJSONObject.optString("text"));
            }
            offerInfo.setAdChoices(adChoices);

            offerInfo.setClickBeacons(parseClickBeacons(jsonObject));
            offerInfo.setImpBeacons(parseImpBeacons(jsonObject));
            return offerInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static List<String> parseClickBeacons(final JSONObject jsonObject) {
        JSONArray clickBeacons = jsonObject.optJSONArray("clickBeacons");
        List<String> beacons = new ArrayList<String>();
        if (clickBeacons != null && clickBeacons.length() > 0) {
            for (int i = 0; i < clickBeacons.length(); i++) {
                beacons.add(clickBeacons.optString(i));
            }
        }
        return beacons;
    }

    private static List<String> parseImpBeacons(final JSONObject jsonObject) {
        JSONArray impBeacons = jsonObject.optJSONArray("impBeacons");
        List<String> beacons = new ArrayList<String>();
        if (impBeacons != null && impBeacons.length() > 0) {
            for (int i = 0; i < impBeacons.length(); i++) {
                beacons.add(impBeacons.optString(i));
            }
        }
        return beacons;
    }

    private static UrlInfo parseUrlInfo(final JSONObject jsonObject) {
        UrlInfo urlInfo = new UrlInfo();
        if (jsonObject != null) {
            urlInfo.setClickUrl(jsonObject.optString("clickUrl"));
            urlInfo.setImpressionUrl(jsonObject.optString("impressionUrl"));
            urlInfo.setPreClickable(jsonObject.optBoolean("preClickable"));
        }
        return urlInfo;
    }

    private static void logAdEvent(final String eventId, final Map<String, String> eventMap) {
        new StringBuilder().append(eventId).append(eventMap.toString());
        AdTracker.getInstance().logEvent(eventId, eventMap);
    }

    public static void trackAdClick(final VNativeAd ad, final long clickTime) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("clicktime", String.valueOf(clickTime));
        putAdFields(map, ad);
        map.put("videourl", ad.getVideoUrl());
        putPlacementId(map, ad);
        putChannel(map);
        logAdEvent(EventType.EVENT_AD_CLICK, map);
    }

    public static void trackAdImpression(final VNativeAd ad, final long impressionTime) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("impressiontime", String.valueOf(impressionTime));
        putAdFields(map, ad);
        map.put("videourl", ad.getVideoUrl());
        putPlacementId(map, ad);
        putChannel(map);
        logAdEvent(EventType.EVENT_AD_IMPRESSION, map);
    }

    public static void trackPageAdsLoaded(final List<VNativeAd> ads,
                         final int policyId, final int pageId,
                         final long loadTime, final boolean loadFromCache) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("loadTime", String.valueOf(loadTime));
        map.put("pageId", String.valueOf(pageId));
        map.put("policyId", String.valueOf(policyId));

        JSONArray adTypeArray = new JSONArray();
        JSONArray adSourceArray = new JSONArray();
        JSONArray adTitleArray = new JSONArray();
        JSONArray placementIdArray = new JSONArray();
        JSONArray priorityArray = new JSONArray();

        for (VNativeAd ad : ads) {
            try {
                adTypeArray.put(ad.getAdType());
                adSourceArray.put(ad.getAdSource());
                adTitleArray.put(ad.getTitle());
                placementIdArray.put(ad.getPlacementId());
                priorityArray.put(ad.getPriority());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        map.put("adType", adTypeArray.toString());
        map.put("adSource", adSourceArray.toString());
        map.put("adTitle", adTitleArray.toString());
        map.put("placementId", placementIdArray.toString());
        map.put("result", "true");
        map.put("priority", priorityArray.toString());
        map.put("loadFromCache", String.valueOf(loadFromCache));
        putChannel(map);
        logAdEvent(EventType.EVENT_AD_LOAD, map);
    }

    public static void trackPageAdsLoadFailed(final int policyId, final long loadTime,
                         final int pageId, final String errorMessage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("exception", errorMessage);
        map.put("loadTime", String.valueOf(loadTime));
        map.put("pageId", String.valueOf(pageId));
        map.put("policyId", String.valueOf(policyId));
        map.put("result", "false");
        putChannel(map);
        logAdEvent(EventType.EVENT_AD_LOAD, map);
    }

    public static void trackAdSourceLoaded(final long loadTime, final VNativeAd ad) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", "true");
        map.put("loadTime", String.valueOf(loadTime));
        map.put("placementId", ad.getPlacementId());
        putAdFields(map, ad);
        putChannel(map);
        logAdEvent(EventType.EVENT_AD_SOURCE_LOAD, map);
    }

    public static void trackAdSourceLoadFailed(final int adSource, final int errorCode,
                         final String errorMessage, final int pageId,
                         final long loadTime, final String placementId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("placementId", placementId);
        map.put("adSource", String.valueOf(adSource));
        map.put("errorCode", String.valueOf(errorCode));
        map.put("pageId", String.valueOf(pageId));
        map.put("loadTime", String.valueOf(loadTime));
        map.put("result", "false");
        map.put("errorMessage", errorMessage);
        putChannel(map);
        logAdEvent(EventType.EVENT_AD_SOURCE_LOAD, map);
    }

    private static void putAdFields(final Map<String, String> map, final VNativeAd ad) {
        map.put("pageId", String.valueOf(ad.getPageId()));
        map.put("adTitle", ad.getTitle());
        map.put("adType", String.valueOf(ad.getAdType()));
        map.put("adSource", String.valueOf(ad.getAdSource()));
        map.put("priority", String.valueOf(ad.getPriority()));
        map.put("pkgName", ad.getPackageName());
    }

    private static void putChannel(final Map<String, String> map) {
        map.put("channel", VirgoSDK.getChannel());
    }

    private static void putPlacementId(final Map<String, String> map, final VNativeAd ad) {
        map.put("placementId", ad.getPlacementId());
    }

    public static void trackAdClose(final VNativeAd ad, final boolean isFinished) {
        if (ad != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("onAdEnd", String.valueOf(isFinished));
            map.put("isImpressioned", String.valueOf(ad.isImpressioned()));
            map.put("isClicked", String.valueOf(ad.isClicked()));
            map.put("impressiontime", String.valueOf(SystemClock.elapsedRealtime() - ad.getImpressionTime()));
            map.put("adSource", String.valueOf(ad.getAdSource()));
            map.put("pageId", String.valueOf(ad.getPageId()));
            logAdEvent("event_ad_close", map);
            Logger.debug("ad_sdk", "EventType.EVENT_AD_CLOSE isFinished : " + isFinished
                    + " adSource : " + ad.getAdSource() + " pageId : " + ad.getPageId());
        }
    }

    public static void saveAdInstallCache(final VNativeAd ad, final String referrer,
                         final String clickUrl, final long clickTime) {
        if (ad != null && (!TextUtils.isEmpty(ad.getPackageName()))) {
            JSONObject installCache = f(ad.getPackageName());
            if (installCache == null) {
                installCache = new JSONObject();
            }
            try {
                installCache.put("policyId", AdPolicyManager.getInstance
                        (VirgoSDK.getAppContext()).getPolicyId());
                installCache.put("pageId", ad.getPageId());
                installCache.put("adSource", ad.getAdSource());
                installCache.put("pkgName", ad.getPackageName());
                if (ad.getAdType() != null) {
                    installCache.put("adType", ad.getAdType().getOrdinal());
                }
                if (!TextUtils.isEmpty(ad.getPlacementId())) {
                    installCache.put("placementid", ad.getPlacementId());
                }

                if (ad.getAdSource() == 7) {
                    OfferAd offerAd = (OfferAd) ad.getNativeAd();
                    installCache.put("appId", offerAd.getAppId());
                    installCache.put("appIdPs", offerAd.getAppIdPs());
                }

                if (!TextUtils.isEmpty(referrer)) {
                    final Uri uri = Uri.parse(referrer);
                    installCache.put("referrer", uri.getQueryParameter("referrer"));
                }
                if (!TextUtils.isEmpty(clickUrl)) {
                    installCache.put("clickUrl", clickUrl);
                }
                if (clickTime != 0) {
                    installCache.put("click_time", clickTime);
                }
                final SharedPreferences.Editor edit = MultiProcessPreferences.getInstance()
                        .getPreferences(VirgoSDK.getAppContext(), "ad_install_cache").edit();
                edit.putString(ad.getPackageName(), installCache.toString());
                edit.commit();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static JSONObject f(final String key) {
        final MultiProcessPreferences spf = MultiProcessPreferences.getInstance();
        final String cache = spf.getPreferences(VirgoSDK.getAppContext(), "ad_install_cache").getString(key, "");
        JSONObject object = null;
        try {
            object = new JSONObject(cache);
        } catch (JSONException e) {
        }
        return object;
    }

    public static void logBusinessAdEvent(final String eventId, final Map<String, String> eventMap) {
        AdTracker.getInstance().logBusinessAd(eventId, eventMap);
    }

    public static AdRecord b(final JSONObject jsonObject) {
        AdRecord record = null;
        if (jsonObject == null) {
            record = new AdRecord();
        } else {
            final String policyId = String
                    .valueOf(AdPolicyManager.getInstance(VirgoSDK.getAppContext()).getPolicyId());
            try {
                final String pageId = String.valueOf(jsonObject.getInt("pageId"));
                final long timeOffset = System.currentTimeMillis();
                final int adSource = jsonObject.getInt("adSource");
                final String packageName = jsonObject.optString("pkgName");
                final String placementId = jsonObject.optString("placementid");
                final AdRecord.AdRecordBuilder adRecordBuilder = new AdRecord.AdRecordBuilder();
                adRecordBuilder
                        .setPolicyId(policyId)
                        .setPageId(pageId)
                        .setAdSource(String.valueOf(adSource))
                        .setRecordType("3")
                        .setPackageName(packageName)
                        .setTime(timeOffset)
                        .setAdType(String.valueOf(jsonObject.optInt("adType")));
                if (adSource == 11 || adSource == 10 || adSource == 4 || adSource == 12 || adSource == 15) {
                    adRecordBuilder.setUnitId(placementId);
                } else if (adSource == 3) {
                    adRecordBuilder.setPlacementId(placementId);
                } else if (adSource == 7) {
                    adRecordBuilder.setAppId(jsonObject.optString("appId"));
                    adRecordBuilder.setAppIdPs(jsonObject.optString("appIdPs"));
                    adRecordBuilder.setReferrer(jsonObject.optString("referrer"));
                    adRecordBuilder.setClickUrl(jsonObject.optString("clickUrl"));
                }
                record = adRecordBuilder.build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return record;
    }

    public static JSONObject copyJsonObject(final JSONObject jsonObject) {
        JSONObject copyObject = null;
        if (jsonObject == null) {
            return copyObject;
        }
        JSONArray names = null;
        try {
            names = jsonObject.names();
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
        final int size = names == null ? 0 : names.length();
        final String[] keyArrays = new String[size];
        for (int i = 0; i < size; i++) {
            keyArrays[i] = names.optString(i);
        }
        try {
            copyObject = new JSONObject(jsonObject, keyArrays);
        } catch (JSONException e) {
        }
        return copyObject;
    }

    public static String apiConfigToJson(ApiConfig adInfo) {
        String jsonString = "";
        final ApiConfig info = adInfo;
        if (info == null) {
            return jsonString;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("status", info.getStatus());
            jsonObject.putOpt("ttl", info.getTtl());
            jsonObject.putOpt("expireTime", info.getExpireTime());
            jsonObject.putOpt("apiList", apiListToJson(info));
            jsonString = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonString;
    }

    private static JSONArray apiListToJson(final ApiConfig adInfo) {
        JSONArray array = new JSONArray();
        try {
            final List<ApiConfig.ApiEntry> apiList = adInfo.getApiList();
            if (apiList != null && apiList.size() > 0) {
                JSONObject jsonObject;
                for (final ApiConfig.ApiEntry api : apiList) {
                    jsonObject = new JSONObject();
                    jsonObject.putOpt("name", api.getName());
                    jsonObject.putOpt("url", api.getUrl());
                    array.put(jsonObject);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return array;
    }

    public static ApiConfig parseApiConfig(String jsonString) {
        final ApiConfig info = new ApiConfig();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject object = new JSONObject(jsonString);
                info.setStatus(object.optInt("status"));
                info.setTtl(object.optInt("ttl"));
                info.setExpireTime(object.optLong("expireTime"));
                info.setApiList(parseApiList(object));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return info;
    }

    private static List<ApiConfig.ApiEntry> parseApiList(final JSONObject adInfo) {
        List<ApiConfig.ApiEntry> apis = new ArrayList<ApiConfig.ApiEntry>();
        JSONArray apiList = adInfo.optJSONArray("apiList");
        if (apiList != null && apiList.length() > 0) {
            ApiConfig.ApiEntry api;
            JSONObject apiJson;
            for (int i = 0; i < apiList.length(); i++) {
                api = new ApiConfig.ApiEntry();
                apiJson = apiList.optJSONObject(i);
                api.setName(apiJson.optString("name"));
                api.setUrl(apiJson.optString("url"));
                apis.add(api);
            }
        }
        return apis;
    }

    public static void h(String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                final JSONObject media = jsonObject.optJSONObject("media");
                if (media != null) {
                    Iterator<String> iterator = media.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject mediaItem = media.getJSONObject(key);
                        if (mediaItem != null) {
                            String content = mediaItem.optString("content");
                            if (content != null) {
                                JSONObject contentJson = new JSONObject(content);
                                a = contentJson.optString("appStoreId");
                                b = contentJson.optString("trailerDownloadable");
                                if (!TextUtils.isEmpty(b)) {
                                    Logger.debug("ad_sdk", "unity viewable:" + b + " appId:" + a);
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static int g(int statusCode) {
        int result = 0;
        if ((statusCode < 200) || (statusCode > 299)) {
            if ((statusCode >= 300) && (statusCode <= 399)) {
                result = 1;
            } else if ((statusCode < 400) || (statusCode > 499)) {
                result = 1;
            }
        }
        return result;
    }

    public static void startActiveTracking() {
        activeTrackingStart = SystemClock.elapsedRealtime();
        AnalyticsTracker.getInstance().identifyUser();
        if (TrackingConfig.enabled) {
            trackActiveEvent();
            ComponentUtils.setComponentState(VirgoSDK.getAppContext(),
                    ConnectionReceiver.class, ComponentUtils.DEFAULT_STATE);
            // The hourly alarm ConnectionReceiver waits for; trackActiveEvent() keeps the event
            // 12-hourly.
            Context context = VirgoSDK.getAppContext();
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                    AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
                    PendingIntent.getBroadcast(context, 0, new Intent(AlarmConstants.ALARM_ACTION)
                            .setClass(context, ConnectionReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private static final String LAST_ACTIVE_TIME = "oem_last_active_time";

    public static synchronized void trackActiveEvent() {
        if (VirgoSDK.getAppContext() != null) {
            long lastActiveTime = PrefStore.getInstance(VirgoSDK.getAppContext()).getLong(LAST_ACTIVE_TIME);
            if (System.currentTimeMillis() - lastActiveTime > TimeUnit.HOURS.toMillis(12)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("runningTime", String.valueOf(SystemClock.elapsedRealtime() - activeTrackingStart));
                map.put("packageName", VirgoSDK.getAppContext().getPackageName());
                AnalyticsTracker.getInstance().trackEvent("active", map);
                PrefStore.getInstance(VirgoSDK.getAppContext()).putLong(LAST_ACTIVE_TIME, System.currentTimeMillis());
            }
        }
    }

    public static RuntimeException a(Throwable e) {
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else if (e instanceof Error) {
            throw (Error) e;
        } else {
            throw new RuntimeException(e);
        }
    }

    public static void b(Throwable t) {
        if (t instanceof OnErrorNotImplementedException) {
            throw (OnErrorNotImplementedException) t;
        }

        if (t instanceof OnErrorFailedException) {
            throw (OnErrorFailedException) t;
        }

        if (t instanceof OnCompletedFailedException) {
            throw (OnCompletedFailedException) t;
        }

        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }

        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }

        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    public static void a(Throwable parent, Throwable cause) {
        Set<Throwable> originalCauses = new HashSet<Throwable>();
        for (int i = 0; parent.getCause() != null; i++) {
            if (i >= 25) {
                return;
            }
            parent = parent.getCause();
            if (originalCauses.contains(parent.getCause())) {
                break;
            }
            originalCauses.add(parent.getCause());
        }
        try {
            parent.initCause(cause);
        } catch (Throwable e) {
            // the cause may already be set
        }
    }

    public static Throwable c(Throwable throwable) {
        int loop = 0;
        while (throwable.getCause() != null) {
            if (loop++ < 25) {
                throwable = throwable.getCause();
            } else {
                return new RuntimeException("Stack too deep to get final cause");
            }
        }
        return throwable;
    }

    public static void a(List<? extends Throwable> errors) {
        if (errors != null && !errors.isEmpty()) {
            if (errors.size() != 1) {
                throw new CompositeException(errors);
            } else {
                Throwable error = (Throwable) errors.get(0);
                if (error instanceof RuntimeException) {
                    throw (RuntimeException) error;
                } else if (error instanceof Error) {
                    throw (Error) error;
                } else {
                    throw new RuntimeException(error);
                }
            }
        }
    }

    public static void a(Throwable t, Observer<?> observer, Object value) {
        b(t);
        observer.onError(OnErrorThrowable.addValueAsLastCause(t, value));
    }

    public static void a(Throwable t, Observer<?> observer) {
        b(t);
        observer.onError(t);
    }


    public static int h(final int x) {
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }


    public static boolean i(final int x) {
        return (x & (x - 1)) == 0;
    }


    public e(ConstraintWidget state) {
        this.n_2 = new ArrayList<>();
        this.j_3 = state.getX();
        this.k_2 = state.getY();
        this.l_2 = state.getWidth();
        this.m_2 = state.getHeight();
        ArrayList<ConstraintAnchor> anchors = state.getAnchors();
        int count = anchors.size();

        for (int i = 0; i < count; ++i) {
            ConstraintAnchor anchor = anchors.get(i);
            this.n_2.add(new f(anchor));
        }

    }

    public final void a(ConstraintWidget state) {
        this.j_3 = state.getX();
        this.k_2 = state.getY();
        this.l_2 = state.getWidth();
        this.m_2 = state.getHeight();
        int count = this.n_2.size();

        for (int i = 0; i < count; ++i) {
            this.n_2.get(i).a(state);
        }

    }

    public final void b(ConstraintWidget state) {
        state.setX(this.j_3);
        state.setY(this.k_2);
        state.setWidth(this.l_2);
        state.setHeight(this.m_2);
        int count = this.n_2.size();

        for (int i = 0; i < count; ++i) {
            this.n_2.get(i).b(state);
        }

    }
}
