// Stand-in for Amplitude's AmplitudeClient (not served): nothing is uploaded; the client keeps the
// events and user properties it is given, its server url and its event database's name and file,
// so a run can read them back. The fields the app's subclass reaches by reflection are here:
// protected "context", private "url" and "dbHelper" (with "mName" and "file").
package com.amplitude.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AmplitudeClient {

    static final class DatabaseHelper {
        private String mName;
        private File file;

        DatabaseHelper(Context context) {
            this.mName = "amplitude";
            this.file = context.getDatabasePath(mName);
        }
    }

    protected Context context;
    private String url = "https://api.amplitude.com/";
    private DatabaseHelper dbHelper;
    private String apiKey;
    private final List<JSONObject> events = new ArrayList<>();
    private final JSONObject userProperties = new JSONObject();

    public AmplitudeClient initialize(Context context, String apiKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiKey = apiKey;
        this.dbHelper = new DatabaseHelper(this.context);
        return this;
    }

    public synchronized void logEvent(String eventType, JSONObject eventProperties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event_type", eventType);
            event.put("event_properties", eventProperties != null ? eventProperties : new JSONObject());
            event.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        events.add(event);
    }

    public synchronized void setUserProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                userProperties.put(key, properties.get(key));
            } catch (JSONException ignore) {
            }
        }
    }

    public synchronized List<JSONObject> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized JSONObject getUserProperties() {
        return userProperties;
    }

    public String getServerUrl() {
        return url;
    }

    public String getDatabaseName() {
        return dbHelper != null ? dbHelper.mName : null;
    }
}
