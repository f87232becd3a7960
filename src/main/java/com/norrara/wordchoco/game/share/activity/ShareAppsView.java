/*
 * Callback through which the presenter delivers the loaded app list, which may be null.
 */
package com.norrara.wordchoco.game.share.activity;

import android.content.pm.ResolveInfo;

import java.util.List;

interface ShareAppsView {
    void showApps(List<ResolveInfo> apps);

}
