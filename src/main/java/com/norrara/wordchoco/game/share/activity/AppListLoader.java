/*
 * Background loader that first writes the share picture to the public Pictures directory and then
 * lists the activities matching the launch intent. It orders them by a preferred-package list from
 * resources. If the picture cannot be written the result is null instead of a list, which tells
 * the caller storage failed. saveShareImage takes the cached bitmap, stamps a logo strip across
 * its bottom and saves it as JPEG; with no cached bitmap it saves a bundled drawable without the
 * logo. VipPackageComparator puts listed entries first, in array order, and the rest after them.
 */
package com.norrara.wordchoco.game.share.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.utils.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AppListLoader extends android.support.v4.content.AsyncTaskLoader<List<ResolveInfo>> {
    private Context context;
    private PackageManager packageManager;
    private Intent launchIntent;

    public AppListLoader(Context context, PackageManager packageManager, Intent i) {
        super(context);
        this.packageManager = packageManager;
        this.context = context;
        this.launchIntent = i;
    }

    @Override
    public final List<ResolveInfo> loadInBackground() {
        List<ResolveInfo> apps;
        // save share image first
        if (saveShareImage(context, "word_choco.jpeg") == null) {
            apps = null;
        } else {
            // The query runs only after the file exists, so ShareAppActivity.findShareImage can
            // find it when an app is picked.
            apps = packageManager.queryIntentActivities(launchIntent, 0);
            // A null or empty result skips sorting and is returned as the package manager gave it.
            if (apps != null && apps.size() > 0) {
                Collections.sort(apps, new VipPackageComparator(context));
            }
        }
        return apps;
    }

    private static File saveShareImage(Context context, String name) {
        // Any state other than "mounted", including read-only storage, returns null without
        // writing.
        boolean isExternalStorageAvailable = "mounted".equals(Environment.getExternalStorageState());
        if (!isExternalStorageAvailable) {
            return null;
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        boolean directoryExists;
        try {
            directoryExists = dir.exists();
            // mkdir creates only the last directory level; a failed mkdir or any exception leaves
            // directoryExists false, and the method returns null.
            if (!directoryExists)
                directoryExists = dir.mkdir();
        } catch (Exception e) {
            directoryExists = false;
        }

        if (directoryExists) {
            File pictureFile = new File(dir, name);
            // A picture left by an earlier share is removed so the new one takes its name.
            if (pictureFile.exists())
                pictureFile.delete();

            FileOutputStream fos = null;
            try {
                boolean needDefault = false;
                Bitmap scaledHeadImage = UiUtils.getCachedBitmap();
                // Falls back to the bundled drawable; needDefault then skips the logo step.
                if (scaledHeadImage == null) {
                    needDefault = true;
                    scaledHeadImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.word_choco);
                }
                // Decoding can give null, in which case nothing is written.
                if (scaledHeadImage == null) return null;

                // paint logo
                if (!needDefault) {
                    // The Canvas draws straight into scaledHeadImage, which Android requires to be
                    // a mutable bitmap.
                    Canvas canvas = new Canvas(scaledHeadImage);
                    // draw logo
                    Bitmap logo = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_logo);
                    // The destination is a full-width band 50 dp tall at the bottom. For example,
                    // on a 600x800 px bitmap where 50 dp is 150 px, the whole logo is stretched
                    // into (0,650)-(600,800).
                    Rect logoDesRect = new Rect(0, scaledHeadImage.getHeight() - UiUtils.dipToPx(App.getInstance(), 50),
                            scaledHeadImage.getWidth(), scaledHeadImage.getHeight());
                    Rect logoSrcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
                    canvas.drawBitmap(logo, logoSrcRect, logoDesRect, null);
                }

                fos = new FileOutputStream(pictureFile);
                // Quality 100 is the highest JPEG setting; a false return from compress gives
                // null.
                boolean result = scaledHeadImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                if (!result)
                    return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after compress returned true.
            return pictureFile;
        }

        return null;
    }

    /**
     * Ranks each ResolveInfo by its position in the share_vip_packages array, and unlisted entries
     * rank last.
     */
    static final class VipPackageComparator implements Comparator<ResolveInfo> {
        private List<String> vipPackages;

        public VipPackageComparator(Context context) {
            String[] array = context.getResources().getStringArray(R.array.share_vip_packages);
            final int n = array.length;
            vipPackages = new ArrayList<String>(n);
            for (int i = 0; i < n; i++) {
                vipPackages.add(array[i]);
            }
        }

        @Override
        public final int compare(ResolveInfo o1, ResolveInfo o2) {
            int first = vipPackages.indexOf(o1.activityInfo.packageName);
            int second = vipPackages.indexOf(o2.activityInfo.packageName);

            // Entries from this app itself are ranked by activity class name instead of package
            // name, so the array can name single activities of this app.
            if (o1.activityInfo.packageName.equals(App.getInstance().getPackageName()))
                first = vipPackages.indexOf(o1.activityInfo.name);
            if (o2.activityInfo.packageName.equals(App.getInstance().getPackageName()))
                second = vipPackages.indexOf(o2.activityInfo.name);

            // Equal ranks, including two unlisted entries (-1 and -1), give 0, and the stable
            // Collections.sort then keeps their query order.
            if (first == second)
                return 0;
            // Unlisted -1 becomes Integer.MAX_VALUE so it sorts after every listed index. For
            // example, ranks 2 and -1 become 2 and MAX_VALUE, compare returns -1, and the listed
            // app comes first.
            if (first == -1) first = Integer.MAX_VALUE;
            if (second == -1) second = Integer.MAX_VALUE;
            return first > second ? 1 : -1;
        }

    }

}
