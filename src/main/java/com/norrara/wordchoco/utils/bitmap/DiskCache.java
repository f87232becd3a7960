/*
 * Stores bitmaps as files in the app's external cache directory, one file per key, and reads them
 * back by the same key. Both save and load call prepareDir first, which finds the directory on
 * first use while external storage is mounted and then keeps it. The single instance is created
 * lazily with double-checked locking and holds the application context from App.
 */
package com.norrara.wordchoco.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.norrara.wordchoco.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 硬盘缓存
 */
public class DiskCache {

  private static DiskCache instance;

  private Context context;
  /**
   * Set once by prepareDir; it stays null while storage is not mounted, so later calls try again.
   */
  private File cacheDir;

  private DiskCache() {
    context = App.getInstance();
  }

  public static DiskCache getInstance() {
    if (instance == null) {
      synchronized (DiskCache.class) {
        if (instance == null) {
          instance = new DiskCache();
        }
      }
    }
    return instance;
  }

  public final boolean save(String key, Bitmap bitmap) {
    // A null or empty key, a null bitmap or no usable directory returns false without touching the
    // disk.
    if (key == null || key.length() == 0 || bitmap == null || !prepareDir()) {
      return false;
    }
    boolean result = false;
    FileOutputStream fos = null;
    try {
      File file = new File(cacheDir, key);
      // An existing file under the same key is deleted first, so a key always maps to the latest
      // bitmap written.
      if (file.exists()) {
        file.delete();
      }
      fos = new FileOutputStream(file);
      Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
      // Bitmaps with an alpha channel are written as PNG, which keeps transparency; all others are
      // written as JPEG at quality 100.
      if (bitmap.hasAlpha()) {
        compressFormat = Bitmap.CompressFormat.PNG;
      }
      if (bitmap.compress(compressFormat, 100, fos)) {
        result = true;
      }
    } catch (IOException e) {
      e.printStackTrace();
      result = false;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e2) {
          e2.printStackTrace();
        }
      }
    }
    return result;
  }

  public final Bitmap load(String key) {
    if (key == null || key.length() == 0 || !prepareDir()) {
      return null;
    }
    Bitmap bitmap = null;
    File file = new File(cacheDir, key);
    if (file.exists()) {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(file);
        // A decode failure, whether it throws or returns null for a file that is not an image,
        // gives null, which callers treat like a cache miss.
        bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD());
      } catch (Exception e) {
        e.printStackTrace();
        bitmap = null;
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e2) {
            e2.printStackTrace();
          }
        }
      }
    }
    return bitmap;
  }

  private boolean prepareDir() {
    if (cacheDir == null
        && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      // Above SDK level 7 the platform's external cache dir is used; older levels build
      // /Android/data/<package>/cache/ under the storage root by hand.
      if (Build.VERSION.SDK_INT > 7) {
        cacheDir = context.getExternalCacheDir();
      } else {
        String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
        cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
      }
      if (cacheDir != null && !cacheDir.exists()) {
        cacheDir.mkdirs();
      }
    }
    // Returns true only if the directory exists at this moment. A failed mkdirs gives false, and
    // once cacheDir is set, a directory that later disappears is not created again.
    if (cacheDir != null && cacheDir.exists()) {
      return true;
    }
    return false;
  }

}
