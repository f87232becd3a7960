/*
 * Extends AmplitudeClient with setters that overwrite its private state through reflection:
 * setServerUrl replaces the url field, and setDatabaseName swaps in a fresh database helper of the
 * same class. Exceptions are caught in both.
 */
package com.norrara.wordchoco.analytics.trackers;

import android.content.Context;
import android.support.constraint.a.a.e;
import android.util.Log;

import com.amplitude.api.AmplitudeClient;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class ConfigurableAmplitudeClient extends AmplitudeClient {
    /**
     * Set the server url used by the client
     */
    public final void setServerUrl(String newUrl) {
        try {
            e.findAccessibleField(this, "url").set(this, newUrl);
        } catch (Exception ex) {
            Log.getStackTraceString(ex);
        }
    }

    /**
     * Replace the database helper with a new one using the given database name
     */
    public final void setDatabaseName(String newDatabaseName) {
        try {
            Field dbHelperField = e.findAccessibleField(this, "dbHelper");
            Object dbHelper = dbHelperField.get(this);
            Constructor constructor = dbHelper.getClass().getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            // The existing helper is used only to find its class; the new one is built from the
            // inherited context.
            dbHelper = constructor.newInstance(context);
            e.findAccessibleField(dbHelper, "mName").set(dbHelper, newDatabaseName);
            e.findAccessibleField(dbHelper, "file").set(dbHelper, new File(newDatabaseName));
            // Assigned last, so a failure in any earlier step leaves the old helper in place.
            dbHelperField.set(this, dbHelper);
        } catch (Exception ex) {
            Log.getStackTraceString(ex);
        }
    }
}
