/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (and its Builder) of
 * the old Firebase Remote Config API (served only in androidx versions that lack these members).
 * Developer mode lifts the real service's fetch throttling; the stand-in throttles nothing, so the
 * settings carry nothing it reads.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
