/*
 * Stand-in for com.facebook.AccessToken of the Facebook SDK (a sign-in service no registry serves
 * for this build): the signed-in account's token. getToken and getCurrentAccessToken are what the
 * app calls; setCurrentAccessToken is what the stand-in's LoginManager calls.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Like the real SDK, the current token is kept in the app's preferences, so it outlives the
 * screen that signed in and is gone once logged out; trackers hear of every change.
 */
public final class AccessToken {

    private static final String PREFERENCES = "com.facebook.AccessTokenManager";
    private static final String KEY = "token";

    static final Set<AccessTokenTracker> TRACKERS = Collections.newSetFromMap(new WeakHashMap<>());

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences preferences = preferences();
        String token = preferences == null ? null : preferences.getString(KEY, null);
        return token == null ? null : new AccessToken(token);
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences preferences = preferences();
        if (preferences == null)
            return;
        AccessToken old = getCurrentAccessToken();
        preferences.edit().putString(KEY, accessToken == null ? null : accessToken.token).apply();
        for (AccessTokenTracker tracker : new ArrayList<>(TRACKERS))
            tracker.onCurrentAccessTokenChanged(old, accessToken);
    }

    private static SharedPreferences preferences() {
        Context context = FacebookSdk.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {
        return "AccessToken{" + token + "}";
    }
}
