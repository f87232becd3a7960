/*
 * Receives the Firebase instance-ID token refresh callback and answers it with one call on the
 * FirebaseInstanceId singleton.
 */
package com.norrara.wordchoco.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        FirebaseInstanceId.getInstance().c();
    }
}
