/*
 * Process-wide cache from int keys to Bitmap objects, created lazily through double-checked
 * locking in getInstance. putBitmap replaces any bitmap already stored under the same key, and
 * getBitmap returns null for a key never put.
 */
package com.norrara.wordchoco.game.mainscene.cache;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapCache
{

	private SparseArray<Bitmap> bitmaps;
	
	private static BitmapCache instance;
	public static BitmapCache getInstance()
	{
		if (instance == null)
		{
			synchronized (BitmapCache.class)
			{
				if (instance == null)
				{
					instance = new BitmapCache();
				}
			}
		}
		return instance;
	}
	
	private BitmapCache()
	{
		synchronized (BitmapCache.class)
		{
			bitmaps = new SparseArray<Bitmap>();
		}
	}
	
	
	public final void putBitmap(int res, Bitmap bitmap)
	{
		bitmaps.put(res, bitmap);
	}
	
	public final Bitmap getBitmap(int res)
	{
		return bitmaps.get(res);
	}
}
