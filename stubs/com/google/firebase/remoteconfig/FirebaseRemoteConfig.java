/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig of the old Firebase Remote
 * Config API (served only in androidx versions that lack these members). It keeps getInstance,
 * setConfigSettings, fetch, activateFetched and getString.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote values are what the system properties firebase.remoteconfig.KEY hold, e.g.
 * -Dfirebase.remoteconfig.force_update_android_to=27. As with the real service, fetch takes them
 * in, activateFetched makes them the ones getString answers, and a key without a value answers "".
 */
public class FirebaseRemoteConfig {

    private static final String PREFIX = "firebase.remoteconfig.";

    private static FirebaseRemoteConfig instance;

    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Reads the settings afresh whatever the cache expiration; the fetch always succeeds.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith(PREFIX))
                values.put(name.substring(PREFIX.length()), System.getProperty(name));
        fetched = values;
        return new Task<>(null);
    }

    /**
     * Returns false when there was nothing fetched to activate.
     */
    public boolean activateFetched() {
        if (fetched == null)
            return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
