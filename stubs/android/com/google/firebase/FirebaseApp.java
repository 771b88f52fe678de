// Stand-in for com.google.firebase.FirebaseApp (Firebase core): holds the default app of the process.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Makes the default app for the given application. A different application object means a new
     * process (under Robolectric, a new test), which gets an app of its own. Like Firebase's
     * auto-init, it then makes sure this install has its push token.
     */
    public static FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        synchronized (FirebaseApp.class) {
            if (defaultApp == null || defaultApp.applicationContext != applicationContext) {
                defaultApp = new FirebaseApp(applicationContext);
            }
        }
        com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
