/*
 * Reads details of a cached Vungle video directly from the Vungle SDK's own database.
 * queryVideoInfo runs two queries through query, which gets the database object from the VunglePub
 * instance by reflection. The first reads the video URL and ad id from the viewable table's
 * "localVideo" row with the highest id. The second reads the app id from the matching ad row. A
 * missing database or any thrown error yields null.
 */
package com.vungle.publisher;

import android.database.Cursor;

import com.taltevel.ads.internal.utils.Logger;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleDB
{
  public static VideoInfo queryVideoInfo(VunglePub paramVunglePub)
  {
    try
    {
      // Rows are ordered by id descending and only the first is read, so the row with the highest
      // id is used.
      Cursor localCursor = query(paramVunglePub, "viewable", null, "type=?", new String[] { "localVideo" }, "id DESC");
      if (localCursor == null)
        return null;
      try
      {
        if (!localCursor.moveToNext())
          return null;
        String str1 = localCursor.getString(localCursor.getColumnIndex("url"));
        String str2 = localCursor.getString(localCursor.getColumnIndex("ad_id"));
        VideoInfo localVideoInfo = new VideoInfo();
        localVideoInfo.videoUrl = str1;
        // If this cursor is null, the result still returns with only videoUrl set and a null
        // appId.
        Cursor localCursor2 = query(paramVunglePub, "ad", null, "id=?", new String[] { str2 }, null);
        if (localCursor2 != null)
        {
          try
          {
            // When several ad rows match, each one overwrites appId, so the last row wins.
            while (localCursor2.moveToNext())
            {
              String str3 = localCursor2.getString(localCursor2.getColumnIndex("advertising_app_vungle_id"));
              // Skip the 3-character prefix before the JSON payload
              String str4 = str3.substring(3, str3.length());
              try
              {
                // If the text is not JSON or has no app_id, the exception is caught and appId
                // keeps the raw text after the prefix.
                str4 = new JSONObject(str4).getString("app_id");
              }
              catch (JSONException localJSONException)
              {
                localJSONException.printStackTrace();
              }
              localVideoInfo.appId = str4;
              Logger.debug("ad_sdk", "vungle appId:" + str4);
            }
          }
          finally
          {
            localCursor2.close();
          }
        }
        Logger.debug("ad_sdk", "vungle:" + str1 + " adId:" + str2);
        return localVideoInfo;
      }
      finally
      {
        localCursor.close();
      }
    }
    catch (Throwable localThrowable)
    {
      // Any failure reading Vungle's database means no video info
    }
    return null;
  }

  /**
   * Takes the same arguments as query, in the same order, minus the VunglePub.
   */
  public static id queryBuilder(String paramString1, String[] paramArrayOfString, String paramString2, String[] paramArrayOfString1, String paramString3)
  {
    id.a_2 localBuilder = new id.a_2();
    localBuilder.a = paramString1;
    localBuilder.b = paramArrayOfString;
    localBuilder.c = paramString2;
    localBuilder.d = paramArrayOfString1;
    localBuilder.g = paramString3;
    return localBuilder.a();
  }

  /**
   * Returns null when the field is missing or not accessible. A failed cast is not caught here and
   * reaches the caller, where queryVideoInfo's catch turns it into null.
   */
  public static cq getVungleDB(VunglePub paramVunglePub)
  {
    try
    {
      // VunglePub keeps its database in the private field "d"
      Field localField = android.support.v4.app.ad.g.a_2.a(paramVunglePub, "d");
      localField.setAccessible(true);
      cq localDatabase = (cq)localField.get(paramVunglePub);
      return localDatabase;
    }
    catch (NoSuchFieldException localNoSuchFieldException)
    {
      localNoSuchFieldException.printStackTrace();
      return null;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    }
    return null;
  }

  public static Cursor query(VunglePub paramVunglePub, String paramString1, String[] paramArrayOfString1, String paramString2, String[] paramArrayOfString2, String paramString3)
  {
    // A null database gives a null cursor, which queryVideoInfo treats as no video info.
    cq localDatabase = getVungleDB(paramVunglePub);
    if (localDatabase != null)
      return localDatabase.a(queryBuilder(paramString1, paramArrayOfString1, paramString2, paramArrayOfString2, paramString3));
    return null;
  }

  /**
   * Either field may be null; appId stays null when no ad row matched or the ad query returned no
   * cursor.
   */
  public static class VideoInfo
  {
    public String appId;
    public String videoUrl;
  }
}
