/*
 * An Android Service that refuses binding by returning null from onBind and adds no other
 * behaviour.
 */
package com.norrara.wordchoco.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class RestartService extends Service {

    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }
}
