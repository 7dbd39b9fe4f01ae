/*
 * Stand-in for Firebase Crashlytics, written for this project (the registry does not serve it):
 * crash reporting is an outside service, so this only keeps the user id it is given.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
