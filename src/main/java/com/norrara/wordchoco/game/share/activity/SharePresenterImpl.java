package com.norrara.wordchoco.game.share.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.constraint.a.c_2;
import android.support.v4.app.x;
import android.support.v4.content.f;

import com.norrara.wordchoco.game.share.base.ShareHolder;

import java.util.List;

final class SharePresenterImpl extends ShareHolder<ShareAppsView>
        implements x.a_2, SharePresenter {
    private Context context;
    private PackageManager packageManager;
    private Intent shareIntent;

    SharePresenterImpl(Context context,
                       PackageManager packageManager,
                       x host,
                       ShareAppsView view) {

        this.context = c_2.a(context);
        this.packageManager = c_2.a(packageManager);
        this.host = c_2.a(host);

        // Checked here because loaded results go to the view without a null check.
        if (view == null)
            throw new NullPointerException(String.valueOf("A view can not be null"));
        this.value = view;

        // Only apps that accept ACTION_SEND with an image type are listed.
        shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
    }

    @Override
    public final f<List<ResolveInfo>> a() {
        return new AppListLoader(context, packageManager, shareIntent);
    }

    /**
     * The object is the list returned by AppListLoader.d(), which may be null.
     */
    @Override
    public final void a(Object obj) {
        final List<ResolveInfo> data = (List<ResolveInfo>) obj;
        this.value.showApps(data);
    }

    @Override
    public final void load() {
        host.a(this).g();
    }

    @Override
    public final void release() {
        host.a(4113);
        host.a(4114);

        // Dropping these keeps the destroyed activity from being held; load() would then fail on
        // the null host.
        context = null;
        value = null;
        host = null;
    }
}
