/*
 * Connects the share activity to AppListLoader through the support LoaderManager. load() starts
 * loader 4113, onCreateLoader builds it with an ACTION_SEND image intent, and onLoadFinished
 * passes the result to the view. The host and value fields belong to ShareHolder and are set in
 * the constructor. release() destroys the loaders first and then clears context, view and host.
 */
package com.norrara.wordchoco.game.share.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.norrara.wordchoco.game.share.base.ShareHolder;

import java.util.List;

final class SharePresenterImpl extends ShareHolder<ShareAppsView>
        implements LoaderManager.LoaderCallbacks<List<ResolveInfo>>, SharePresenter {
    private Context context;
    private PackageManager packageManager;
    private Intent shareIntent;

    SharePresenterImpl(Context context,
                       PackageManager packageManager,
                       LoaderManager host,
                       ShareAppsView view) {

        // Every dependency is required; a null argument fails here with NullPointerException
        // instead of later.
        this.context = java.util.Objects.requireNonNull(context);
        this.packageManager = java.util.Objects.requireNonNull(packageManager);
        this.host = java.util.Objects.requireNonNull(host);

        if (view == null)
            throw new NullPointerException(String.valueOf("A view can not be null"));
        this.value = view;

        // Matches activities that accept a single shared item of any image type.
        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
    }

    @Override
    public final Loader<List<ResolveInfo>> onCreateLoader(int id, Bundle args) {
        return new AppListLoader(context, packageManager, shareIntent);
    }

    /**
     * The object is the list returned by AppListLoader.loadInBackground(), which may be null.
     */
    @Override
    public final void onLoadFinished(Loader<List<ResolveInfo>> loader, List<ResolveInfo> data) {
        this.value.showApps(data);
    }

    @Override
    public final void onLoaderReset(Loader<List<ResolveInfo>> loader) {
        // The list is held by the view's adapter only; nothing here refers to the loader's data.
    }

    @Override
    public final void load() {
        // AppListLoader does not override onStartLoading, so initLoader alone would not run
        // loadInBackground; forceLoad starts it.
        host.initLoader(4113, null, this).forceLoad();
    }

    @Override
    public final void release() {
        // Loaders are destroyed before the view is cleared, so onLoadFinished cannot reach a null
        // view afterwards.
        host.destroyLoader(4113);
        host.destroyLoader(4114);

        context = null;
        value = null;
        host = null;
    }
}
