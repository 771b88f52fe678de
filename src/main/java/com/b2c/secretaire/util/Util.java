package com.b2c.secretaire.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: network check, dialogs, analytics, keyboard, MD5 and
 * date strings. Dialogs need an Activity context.
 */
public class Util {

    /**
     * Date and time of a message, "dd/MM/yyyy HH:mm". The part before the space is the day text
     * of {@link TimeUtils#getFormattedDate}; the part after it is the time shown on a message.
     */
    static final String DATE_TIME_PATTERN = TimeUtils.DAY_PATTERN + " HH:mm";

    private Util() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a message with an OK button.
     *
     * @param finishActivity when true, OK also finishes the activity (a screen that cannot go on)
     * @param cancelable     when false, the dialog can only be closed with OK
     */
    public static void displayDialog(final Context context, String message, final boolean finishActivity,
                                     boolean cancelable) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishActivity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    /**
     * A message with a single OK button that only the button closes.
     */
    public static void openConfirmationDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    public static void openDialogWithTwoButtons(Context context, String message, DialogInterface.OnClickListener okListener) {
        openDialogWithTwoButtons(context, message, okListener, null);
    }

    /**
     * OK and Cancel buttons; a null cancelListener only closes the dialog.
     */
    public static void openDialogWithTwoButtons(Context context, String message, DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    public static void setAnalyticsEvent(Activity activity, FirebaseAnalytics firebaseAnalytics, String screenName) {
        setAnalyticsEvent(activity, firebaseAnalytics, screenName, null);
    }

    /**
     * Records the screen view; a null screenClass lets analytics use the activity's class name.
     */
    public static void setAnalyticsEvent(Activity activity, FirebaseAnalytics firebaseAnalytics, String screenName,
                                         String screenClass) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
    }

    /**
     * Records the screen view and logs an event named after the screen with the user's role.
     */
    public static void setAnalyticsEvent(Activity activity, FirebaseAnalytics firebaseAnalytics, boolean isParent,
                                         String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString("is_parent", String.valueOf(isParent));
        firebaseAnalytics.logEvent(screenName, bundle);
        setAnalyticsEvent(activity, firebaseAnalytics, screenName, screenClass);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return the MD5 of the UTF-8 bytes of text as 32 lowercase hex digits
     */
    public static String generateMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param seconds a time in seconds since the epoch, as the server sends it
     * @return "dd/MM/yyyy HH:mm" in the device's time zone
     */
    public static String getDate(long seconds) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * @return the device's time zone id, for example "Europe/Paris"
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
