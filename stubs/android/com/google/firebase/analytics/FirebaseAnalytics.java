// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): nothing is
// sent anywhere; the events and screens it is given are kept for tests to read.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Context applicationContext;
    private final List<String> loggedEvents = new ArrayList<>();
    private final List<Bundle> loggedParams = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();

    private FirebaseAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * One instance per process; a different application object (a new Robolectric test) gets a
     * fresh one.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new FirebaseAnalytics(applicationContext);
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        loggedParams.add(params);
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
    }

    /** Names given to logEvent, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    /** The params given with each logged event, in the same order as getLoggedEvents. */
    public synchronized List<Bundle> getLoggedParams() {
        return new ArrayList<>(loggedParams);
    }

    /** Screen names given to setCurrentScreen, oldest first. */
    public synchronized List<String> getScreens() {
        return new ArrayList<>(screens);
    }
}
