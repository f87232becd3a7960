// Stand-in for the Facebook SDK's AppCall (not served): one dialog call, its id and the intent that starts it.
package com.facebook.internal;

import android.content.Intent;

import java.util.UUID;

public class AppCall {
    private final UUID callId = UUID.randomUUID();
    private Intent requestIntent;

    public UUID getCallId() {
        return callId;
    }

    public void setRequestIntent(Intent requestIntent) {
        this.requestIntent = requestIntent;
    }
}
