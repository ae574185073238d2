/*
 * Stand-in for Firebase Remote Config's settings (the Firebase SDK does not resolve here).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    /** The stand-in fetches whenever it is asked, so the interval is not kept. */
    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
