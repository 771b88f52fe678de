/*
 * Sets up process-wide services when the app starts: crash reporting, vector drawable support,
 * Firebase, the Sugar ORM database and the app's folder on storage. It then reports the current
 * FCM token to the server, using the user ID and session token stored in shared preferences. The
 * report is sent only with network available and a stored user ID, and its reply is ignored.
 * getApiClient is the static entry point that screens use to reach the web services.
 */
package com.b2c.secretaire;

import android.app.Application;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.b2c.secretaire.Webservices.APIClient;
import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.model.StatusModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.Util;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orm.SugarContext;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushPop extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        FirebaseApp.initializeApp(this);
        SugarContext.init(this);
        createAppFolder();
        updateToken();
    }

    public static APIClient getApiClient() {
        // A new APIClient is built on every call; no instance is kept here.
        return new APIClient();
    }

    private void createAppFolder() {
        File appFolderPath = new File(Constants.APP_FOLDER_PATH);
        if (!appFolderPath.exists()) {
            // mkdirs also creates any missing parent folders.
            appFolderPath.mkdirs();
        }
    }

    private void updateToken() {
        if (Util.isNetworkAvailable(this)) {
            CommonSharedPreferences commonSharedPreferences = new CommonSharedPreferences(getBaseContext());
            SharedPreferences sharedPreferences = commonSharedPreferences.getSharedPreference();
            // An empty stored user ID means there is no logged-in session, so no request is sent.
            if (!TextUtils.isEmpty(sharedPreferences.getString("userID", ""))) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("User_ID", sharedPreferences.getString("userID", ""));
                hashMap.put("Token", sharedPreferences.getString("token", ""));
                hashMap.put("FCMToken", FirebaseInstanceId.getInstance().getToken());

                PushPop.getApiClient().getWebServices().callRefreshFCMToken(hashMap)
                        .enqueue(new Callback<StatusModel>() {
                            @Override
                            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

                            }

                            @Override
                            public void onFailure(Call<StatusModel> call, Throwable t) {

                            }
                        });

            }
        }
    }
}
