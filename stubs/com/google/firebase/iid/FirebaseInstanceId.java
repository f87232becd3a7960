// Stand-in for Firebase's FirebaseInstanceId (Firebase is not served): the instance token is a
// random id made once per process; c() is the token getter the app calls.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String c() {
        return token;
    }
}
