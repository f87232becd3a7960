/*
 * Shows a dialog of apps that accept an image share and sends the saved share picture to the app
 * the user picks. handleIntent builds the dialog and asks the presenter to load, and the
 * presenter's loader later calls showApps, which fills the adapter or finishes. Picking an app
 * looks up the picture and hands it, with title, text and an extra string, to
 * ShareDispatcherProvider. It then records in ConfigPreferences whether a reward can be claimed.
 * Any dismissal of the dialog finishes the activity.
 */
package com.norrara.wordchoco.game.share.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.a.a.e;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.share.ShareAppAdapter;
import com.norrara.wordchoco.game.share.ShareDispatcherProvider;
import com.norrara.wordchoco.utils.ConfigPreferences;

import java.io.File;
import java.util.List;

public class ShareAppActivity extends AppCompatActivity implements ShareAppsView {
    private AlertDialog dialog;
    private ShareAppAdapter adapter;
    private SharePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent, because handleIntent calls presenter.load().
        presenter = new SharePresenterImpl(this, getPackageManager(), getSupportLoaderManager(), this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release() destroys the loaders and clears the presenter's references to this activity
        // before the field is dropped.
        presenter.release();
        presenter = null;
    }

    private ShareAppAdapter.ShareAppListener listener = new ShareAppAdapter.ShareAppListener() {
        @Override
        public void onAppSelected(ResolveInfo resolveInfo) {
            // Stays false when no picture is on storage, and the dialog then stays open.
            boolean shared = false;
            File shareFile = findShareImage();
            if (shareFile != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                String subject = getString(R.string.new_share_title);
                String content = getString(R.string.new_share_text);
                String extra = e.shareWebsite(ShareAppActivity.this);
                ShareDispatcherProvider provider = ShareDispatcherProvider.getInstance();
                // Only 0 is treated as success; any other code clears the reward flag.
                int errorCode = provider.shareVia(ShareAppActivity.this, resolveInfo, subject, content, shareFile.getAbsolutePath(), extra);
                if (errorCode == 0) {
                    AnalyticsEvents.trackShareApp(packageName, resolveInfo.activityInfo.name);
                    // The reward flag is true only after a successful share while
                    // e.isAskFriendsCooledDown() holds; every other outcome clears it.
                    if (e.isAskFriendsCooledDown()) {
                        ConfigPreferences.getInstance().putBoolean2("can_get_ask_friends_reward_coins", true);
                        // The click time is written only on the path that grants the reward flag.
                        ConfigPreferences.getInstance().putLong2("click_ask_friends_time", System.currentTimeMillis());
                    } else {
                        ConfigPreferences.getInstance().putBoolean2("can_get_ask_friends_reward_coins", false);
                    }
                } else {
                    ConfigPreferences.getInstance().putBoolean2("can_get_ask_friends_reward_coins", false);
                }

                // Set whenever the picture exists, even when the share failed, so the dialog
                // closes either way.
                shared = true;
            }

            if (shared) {
                // Dismissing also fires the dismiss listener, which calls finish().
                dialog.dismiss();
                finish();
            }
        }
    };

    /**
     * Builds a new adapter, list and dialog on each call, onNewIntent included; a null intent
     * finishes at once.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            final PackageManager packageManager = getPackageManager();
            LayoutInflater inflater = LayoutInflater.from(ShareAppActivity.this);
            adapter = new ShareAppAdapter(this, packageManager);
            adapter.setListener(listener);

            // Inflated with no parent because the dialog hosts the view.
            View shareView = inflater.inflate(R.layout.share_layout, null);
            RecyclerView list = (RecyclerView) shareView.findViewById(R.id.share_app_list);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);
            list.setHasFixedSize(true);

            AlertDialog.Builder a = new AlertDialog.Builder(this);
            a.setView(shareView);
            // Whatever closes the dialog, this listener ends the activity.
            a.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ShareAppActivity.this.finish();
                }
            });
            AlertDialog dialog = a.create();
            dialog.show();

            // load
            presenter.load();

            // showApps reads this field to check that the dialog is still showing before it fills
            // the adapter.
            ShareAppActivity.this.dialog = dialog;
        } else {
            finish();
        }
    }

    @Override
    public final void showApps(List<ResolveInfo> apps) {
        // A null list comes from AppListLoader when the share picture could not be saved.
        if (apps == null) {
            Toast.makeText(this, R.string.share_sdcard_unready, Toast.LENGTH_SHORT).show();
        }

        // If the dialog is no longer showing, the result is dropped and the activity finishes. A
        // null or empty list leaves an open dialog with no entries.
        if (dialog != null && dialog.isShowing()) {
            if (adapter == null || apps == null || apps.size() <= 0)
                return;
            adapter.setData(apps);
            adapter.setListener(listener);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Resource ids of 0 turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Looks for the picture AppListLoader writes, in the same directory and under the same name.
     * Unlike the loader it never creates the directory, and it returns null when the file is
     * absent.
     */
    private static File findShareImage() {
        boolean isExternalStorageAvailable = "mounted".equals(Environment.getExternalStorageState());
        if (!isExternalStorageAvailable) {
            return null;
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        boolean directoryExists;
        try {
            directoryExists = dir.exists();
        } catch (Exception ex) {
            directoryExists = false;
        }

        if (directoryExists) {
            File pictureFile = new File(dir, "word_choco.jpeg");
            if (pictureFile.exists()) {
                return pictureFile;
            }
        }
        return null;
    }

}
