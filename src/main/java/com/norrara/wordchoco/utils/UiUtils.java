/*
 * UI helpers, mostly static: fonts, view and screen geometry, dp conversion, view-tree listeners,
 * store and email intents, and bitmap snapshots. create() builds context-bound instances that
 * report the screen size class and action-bar metrics. Two pieces of static state are shared
 * across calls. preDrawCallbacks remembers the latest pre-draw callback per view so
 * removePreDrawListener can detach it. lastDrawingCache holds the bitmap that cacheViewBitmap last
 * copied and getCachedBitmap returns.
 */
package com.norrara.wordchoco.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v7.appcompat.R;

import java.util.WeakHashMap;

public final class UiUtils {

    public enum FontType {
        Amaranth("Amaranth-Regular.ttf");

        final String fontName;

        FontType(String fontName) {
            this.fontName = fontName;
        }
    }

    public static void applyFont(Context context, FontType fontType, TextView... views) {
        // Loads the typeface from assets on every call; null entries in views are skipped.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontType.fontName);
        for (TextView view: views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }

    public static UiUtils create(Context context) {
        return new UiUtils(context);
    }

    private Context context;

    private UiUtils(Context context) {
        this.context = context;
    }

    /**
     * Buckets the current configuration's dp sizes: a width (or smallest width) above 600 gives 5,
     * a width of 500 or more gives 4, 360 or more gives 3, and anything else gives 2. Example: a
     * 411 x 731 dp phone gives 3 in portrait but 5 in landscape, where the width reads 731.
     */
    public final int getScreenSize() {
        Resources res = this.context.getResources();
        int scw = res.getConfiguration().screenWidthDp;
        int heightDp = res.getConfiguration().screenHeightDp;
        int smallestWidthDp = res.getConfiguration().smallestScreenWidthDp;
        if (smallestWidthDp > 600 ||
                scw > 600 ||
                (scw > 960 && heightDp > 720) ||
                (scw > 720 && heightDp > 960)) {

            return 5;
        }

        if (scw >= 500 ||
                (scw > 640 && heightDp > 480) ||
                (scw > 480 && heightDp > 640)) {

            return 4;
        }

        if (scw >= 360) {
            return 3;
        }

        return 2;
    }

    public final boolean shouldShowOverflowButton() {
        boolean hasHardwareMenuKey = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat a permanent menu key hides the overflow button.
            hasHardwareMenuKey = ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(this.context));
        }
        // From KitKat on this is always true, whatever the menu key check would report.
        return (!hasHardwareMenuKey) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    public final int getHalfScreenWidth() {
        return (this.context.getResources().getDisplayMetrics().widthPixels / 2);
    }

    public final boolean hasEmbeddedTabs() {
        boolean z = this.context.getResources().getBoolean( R.bool.abc_action_bar_embed_tabs);
        return z;
    }

    public final int getActionBarHeight() {
        // Reads the height from the theme's actionBarStyle; it is 0 when the style does not set
        // one.
        TypedArray a = this.context.obtainStyledAttributes(null, android.support.v7.appcompat.R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);
        int height = a.getLayoutDimension(android.support.v7.appcompat.R.styleable.ActionBar_height, 0);

        Resources res = this.context.getResources();
        if (!hasEmbeddedTabs()) {
            // Stacked tabs are limited to a maximum height.
            int maxHeight = res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height);
            height = Math.min(height, maxHeight);
        }
        // Recycled only after every read from a; it must not be used after this line.
        a.recycle();
        return height;
    }

    public final boolean isTargetSdkBelow14() {
        return this.context.getApplicationInfo().targetSdkVersion < 14;
    }

    public final int getTabMaxWidth() {
        return this.context.getResources().getDimensionPixelSize( R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    /**
     * Coordinates are relative to the window; r is filled in as an out-parameter, and the returned
     * array holds the same top-left corner.
     */
    public static int[] getViewLocation(View view, Rect r) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        r.set(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return location;
    }

    /**
     * The name the reward screen uses for {@link #getViewLocation(View, Rect)}.
     */
    public static int[] getViewRect(View view, Rect r) {
        return getViewLocation(view, r);
    }

    public static int[] getViewLocation(View view, RectF r) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        r.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return location;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the system dimen is absent, and the height then falls back
        // to 48 dp in pixels, e.g. 126 at density 2.625.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = (int) dipToPxFloat(context, 48);
        }

        return result;
    }

    public static void runOnPreDraw(View view, Runnable runnable) {
        addPreDrawListener(view, runnable);
    }

    /**
     * Weak keys let an entry disappear once its view is garbage-collected; a second add for the
     * same view replaces the stored callback.
     */
    private static final WeakHashMap<View, PreDrawCallback> preDrawCallbacks = new WeakHashMap<>();

    public static void addPreDrawListener(final View view, Runnable runnable) {
        // A null view is ignored here, unlike in addGlobalLayoutListener, which requires a view.
        if (view != null) {
            PreDrawCallback callback = new PreDrawCallback(view, runnable);
            preDrawCallbacks.put(view, callback);
            view.getViewTreeObserver().addOnPreDrawListener(callback);
        }
    }

    public static void runOnLayout(final View view, int width, int height) {
        addGlobalLayoutListener(view, new LayoutSizeSetter(view, width, height));
    }

    public static void addGlobalLayoutListener(final View view, Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutListener(view, runnable));
    }

    public static float dipToPxFloat(Context context, float dip) {
        // Unrounded; dipToPx below rounds to nearest, so 10 dp at density 2.625 gives 26.25 here
        // and (int) 26.75 = 26 there.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(Context context, int dip) {
        int res = (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
        return res;
    }

    public static void openPlayStore(Context context) {

        try {
            // Reuses the Play Store's launch intent and points it at the details page so the store
            // app itself opens; if the store is missing or starting it throws, the web listing
            // opens instead.
            Intent goToMarket = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (goToMarket != null) {
                goToMarket.setData(Uri.parse("market://details?id=com.grandleaf.wordchoco"));
                goToMarket.setAction(Intent.ACTION_VIEW);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } else {
                openStoreListing(context, "com.grandleaf.wordchoco");
            }
        } catch (Exception e) {
            openStoreListing(context, "com.grandleaf.wordchoco");
        }
    }

    private static void openStoreListing(Context context, String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    public static void sendFeedbackEmail(Context context) {
        String to = context.getResources().getString(com.grandleaf.wordchoco.R.string.e_mail);

        Uri uri = Uri.parse("mailto:" + to);
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the subject is the
        // app name, and the chooser lets the user pick an app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra(android.content.Intent.EXTRA_CC, to);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(com.grandleaf.wordchoco.R.string.app_name));

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Intent chooserIntent = Intent.createChooser(intent, context.getResources().getString(com.grandleaf.wordchoco.R.string.select_email_app));
        context.startActivity(chooserIntent);
    }

    public static boolean hasSoftNavigationBar(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Before API 17 the real metrics stay at zero, so both differences below are negative and
        // the method returns false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        }

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;

        // A positive gap between real and usable size, in either dimension, is taken to mean a
        // navigation bar occupies that space.
        return (realWidth - displayMetrics.widthPixels > 0) ||
                (realHeight - displayHeight > 0);
    }

    private static Bitmap lastDrawingCache;

    public static void cacheViewBitmap(View view) {
        // The drawing cache is enabled only long enough to build it, and the earlier setting is
        // restored afterwards.
        boolean originalStatus = view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache != null && !cache.isRecycled()) {
            // createBitmap copies the cache, so the copy stays usable after the view's cache is
            // rebuilt or dropped; if no cache was built, the previous copy is kept.
            lastDrawingCache = Bitmap.createBitmap(cache);
        }
        view.setDrawingCacheEnabled(originalStatus);
    }

    public static Bitmap getCachedBitmap() {
        // Null until a cacheViewBitmap call has produced a copy.
        return lastDrawingCache;
    }

    public static Activity findActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity turns up, and returns null when the
        // chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lowers the text size of the view until the sample text is no taller than maxPx and no
     * wider than the view's inner width (when it has been measured).
     */
    public static void cutTextViewToFit(TextView view, int maxPx, String sample) {
        android.text.TextPaint paint = new android.text.TextPaint(view.getPaint());
        int maxWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float size = view.getTextSize();
        paint.setTextSize(size);
        // Steps down 1 px at a time and stops at 1 px even if nothing fits; a width of 0 or less,
        // as before the view is measured, skips the width check.
        while (size > 1f && (paint.getFontMetrics().bottom - paint.getFontMetrics().top > maxPx
                || (maxWidth > 0 && paint.measureText(sample) > maxWidth))) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // getTextSize is in pixels, so the result is set back in pixels rather than sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Removes the last pre-draw listener that addPreDrawListener gave the view, if still there.
     */
    public static void removePreDrawListener(View view) {
        PreDrawCallback callback = preDrawCallbacks.remove(view);
        if (callback != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(callback);
        }
    }
}
