package com.norrara.wordchoco.game.share.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Builds the share action for one target app: an ACTION_SEND of the share image with subject and
 * text, addressed to the app's activity. A sharer hands out a factory for each app it can serve.
 */
public final class ShareActionFactory {

    public static ShareAction create(Activity activity, ResolveInfo info, String imagePath,
                                     String title, String content, String extra) {
        ShareIntentStarter starter = new ShareIntentStarter();
        starter.activity = activity;
        starter.subject = title;
        // The link, when there is one, follows the message.
        starter.text = TextUtils.isEmpty(extra) || content == null ? content : content + " " + extra;
        starter.imagePath = imagePath;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, starter.subject);
        intent.putExtra(Intent.EXTRA_TEXT, starter.text);
        if (imagePath != null) {
            // Other apps may read the picture only through the app's FileProvider.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    new File(imagePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        starter.intent = intent;
        return starter;
    }
}
