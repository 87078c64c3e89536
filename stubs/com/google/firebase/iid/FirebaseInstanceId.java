/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of the old Firebase API (served only in
 * androidx versions that lack these members). It keeps getInstance and getToken.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The registration token is the system property firebase.iid.token when set, else one made once
 * and kept for the life of the process, as a device keeps its token.
 */
public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String generatedToken = "iid-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        return System.getProperty("firebase.iid.token", generatedToken);
    }
}
