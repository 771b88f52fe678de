package com.b2c.secretaire.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.model.LoginModel;

/**
 * The app's "SessionData" preferences: the signed-in user (userID, token, isParent), the push
 * token (fcm_token), the subscription and the reminder settings.
 */
public class CommonSharedPreferences {

    private final SharedPreferences sharedPreferences;

    public CommonSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreference() {
        return sharedPreferences;
    }

    /**
     * Stores the user of a successful login; loginModel is the response, the user is its resultData.
     */
    public void setSharedPreferences(LoginModel loginModel) {
        LoginModel user = loginModel.resultData;
        sharedPreferences.edit()
                .putString(Constants.USER_ID, user.userID)
                .putString(Constants.TOKEN, user.token)
                .putBoolean(Constants.IS_PARENT, user.isParent)
                .commit();
    }

    /**
     * Logout: removes everything but fcm_token, which belongs to this install and is sent again
     * with the next login.
     */
    public void clearSharedPreferences() {
        String fcmToken = sharedPreferences.getString(Constants.FCM_TOKEN, null);
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        if (fcmToken != null) {
            editor.putString(Constants.FCM_TOKEN, fcmToken);
        }
        editor.commit();
    }
}
