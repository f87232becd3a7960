/*
 * Load request that gets an installed app's icon from its PackageInfo, keyed by package name. It
 * holds the target view only weakly, so a queued load does not keep the view alive.
 */
package com.norrara.wordchoco.utils.bitmap.icon;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.a.a.e;
import android.view.View;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.utils.bitmap.LoadRequest;

import java.lang.ref.WeakReference;

public class IconRequest<V extends View> extends LoadRequest {
  
  public WeakReference<V> viewRef;
  private PackageInfo packageInfo;
  
  public IconRequest(PackageInfo packageInfo, V view) {
    super(packageInfo.packageName);
    // Icons are never written to the disk cache; each miss in the memory cache asks the package
    // manager again.
    disableCache();
    this.packageInfo = packageInfo;
    this.viewRef = new WeakReference<>(view);
  }

  @Override
  protected final Bitmap decode() {
    try {
      App app = App.getInstance();
      
      if (packageInfo == null) {
        packageInfo = e.packageInfoOrNull(app, null);
      }
      
      PackageManager pm = app.getPackageManager();
      Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
      // Only a BitmapDrawable icon yields a bitmap. Any other drawable type, or any exception,
      // returns null, which leaves the view unchanged in onResult.
      if (icon instanceof BitmapDrawable) {
        return ((BitmapDrawable) icon).getBitmap();
      }
    } catch (Exception ignored) {
    }
    return null;
  }

}
