/*
 * Shows app icons in ImageViews. A hit in the loader's memory cache is set right away; on a miss,
 * an IconRequest is queued on ImageLoader2, and its result is applied only if the view still
 * carries that request's tag. The single instance is created under the class lock and keeps the
 * loader built from the application context.
 */
package com.norrara.wordchoco.utils.bitmap.icon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norrara.wordchoco.utils.bitmap.ImageLoader2;

/**
 * 程序图标加载机制
 */
public final class AppIconLoader {
  
  private ImageLoader2 imageLoader;
  private static AppIconLoader instance;
  
  private AppIconLoader(Context context) {
    imageLoader = ImageLoader2.getInstance(context.getApplicationContext());
  }
  
  public static synchronized AppIconLoader getInstance(Context context) {
    if (instance == null) {
      instance = new AppIconLoader(context.getApplicationContext());
    }
    return instance;
  }
  
  public final void display(final ImageView iv, PackageInfo packageInfo, Drawable defaultDrawable) {
    String packageName = packageInfo.packageName;
    Bitmap bitmap;
    // An empty package name skips the memory lookup and always goes to a background load.
    if (TextUtils.isEmpty(packageName)) {
      bitmap = null;
    } else {
      bitmap = imageLoader.memoryCache.get(packageName);
    }
    if (bitmap != null) {
      // Clearing the tag makes any pending request for this view fail its tag check, so a late
      // result cannot overwrite this icon.
      iv.setTag("");
      iv.setImageBitmap(bitmap);
    } else {
      // 在后台加载图标
      IconRequest request = new IconRequest<ImageView>(packageInfo, iv) {
        @Override
        public void onResult(Bitmap result) {
          if (result != null && viewRef != null) {
            ImageView iv = viewRef.get();
            if (iv != null) {
              // 验证iv是否被复用
              String tag = (String) iv.getTag();
              if (this.tag.equals(tag)) {
                iv.setImageBitmap(result);
              }
            }
          }
        }
      };
      if (defaultDrawable != null) {
        iv.setImageDrawable(defaultDrawable);
      }
      // Tagging the view links it to this request. A later display call on the same recycled view
      // replaces the tag, so this request's result is then dropped.
      iv.setTag(request.tag);
      
      imageLoader.enqueue(request);
    }
  }

}
