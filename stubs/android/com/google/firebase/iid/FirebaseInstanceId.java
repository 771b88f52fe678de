// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID): the token of this
// install is made here instead of by Google's servers.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** The instance of the default FirebaseApp; FirebaseApp.initializeApp must have run. */
    public static synchronized FirebaseInstanceId getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseInstanceId(context);
        }
        return instance;
    }

    /**
     * The token of this install. The first call (and the first after deleteInstanceId) makes a new
     * one, keeps it, and hands it to the app's messaging service as onNewToken.
     */
    public String getToken() {
        String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = preferences();
            token = preferences.getString(KEY_TOKEN, null);
            if (token != null) {
                return token;
            }
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        Intent filter = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(filter, 0)) {
            context.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                    .setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                    .putExtra("token", token));
        }
        return token;
    }

    /** Drops the token of this install; the next getToken makes a new one. */
    public void deleteInstanceId() throws IOException {
        synchronized (FirebaseInstanceId.class) {
            preferences().edit().remove(KEY_TOKEN).commit();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
