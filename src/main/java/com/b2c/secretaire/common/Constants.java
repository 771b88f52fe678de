/*
 * Gathers values shared across the app: preference and extra keys, request codes, storage paths,
 * shared date and time formatters, and two JSON records describing subscription products.
 */
package com.b2c.secretaire.common;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    /**
     * Built once at class load; the leading dot hides the folder from most file browsers, and
     * PUSHPOP_PATH names the same folder relative to a storage root.
     */
    public static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory()+File.separator+".PushPop/";
    public static final String PUSHPOP_PATH = "/.PushPop/";
    /**
     * Request codes stay distinct from RUNTIME_PERMISSION_REQUEST_CODE and PICK_CONTACT so result
     * callbacks can tell them apart.
     */
    public static final int OPEN_INTENT_SUBSCRIPTION = 1001;
    public static final String USER_ID = "userID";
    public static final String TOKEN = "token";
    public static final String IS_FREE_USER = "Is_Free_User";
    /**
     * Each formatter is one shared instance using the default locale captured at class load;
     * SimpleDateFormat keeps mutable state, so use from several threads needs outside
     * synchronization. HH is the 24-hour clock, so 2:07 pm prints as 14:07.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
    public static final SimpleDateFormat SIMPLE_TIME_FORMAT = new SimpleDateFormat("HH:mm",Locale.getDefault());
    public static final SimpleDateFormat SIMPLE_DATETIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.getDefault());
    public static final String MEDIA_IMAGES_PATH = "Media/Images/";
    public static final String MEDIA_VIDEO_PATH = "Media/Videos/";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String GET_MESSAGE = "get_message";
    public static final String MESSAGE_DATA = "message_data";
    public static final String NOTIFICATION_ID = "notificationID";
    public static final String GET_NEW_REQUEST = "get_new_request";
    public static final int RUNTIME_PERMISSION_REQUEST_CODE = 888;
    public static final String FCM_TAG = "sync_messages";
    public static final String SHARED_PREFERENCE_NAME = "SessionData";
    public static final String REMINDER_ENABLE = "reminder_enable";
    public static final String REMINDER_SEEKBAR_VALUE = "reminder_seekbar_value";
    /**
     * The final modifier fixes only the array reference; its three entries can still be
     * reassigned.
     */
    public static final String[] REMINDER_SEEKBAR_VALUES = new String[]{"5","10","15"};
    /**
     * EEEE gives the full weekday name in the default locale, e.g. Monday under English.
     */
    public static final SimpleDateFormat SIMPLE_DAY_FORMAT = new SimpleDateFormat("EEEE", Locale.getDefault());
    public static final String UPLOAD_MEDIA_FILE = "upload_media_file";
    public static final String UPLOAD_MEDIA_FILE_FAILED = "upload_media_file_failed";
    public static final String IS_PARENT = "isParent";


    /**
     * price_amount_micros is the price times 1,000,000: 10000000 here matches 10.00, and
     * 1000000000 in temp2 matches 1,000.00. Periods are ISO 8601 durations, P1M for one month and
     * P1W for one week.
     */
    public static final String temp1 = "{\n" +
            "  \"productId\": \"com.subscription.free\",\n" +
            "  \"type\": \"subs\",\n" +
            "  \"price\": \"\u20b9\u00a010.00\",\n" +
            "  \"price_amount_micros\": 10000000,\n" +
            "  \"price_currency_code\": \"INR\",\n" +
            "  \"subscriptionPeriod\": \"P1M\",\n" +
            "  \"freeTrialPeriod\": \"P1W\",\n" +
            "  \"title\": \"com.subscription.free Title (secr\u00e9taire)\",\n" +
            "  \"description\": \"com.subscription.free Description\"\n" +
            "}";

    public static final String temp2 = "{\n" +
            "  \"productId\": \"com.testapp.1month\",\n" +
            "  \"type\": \"subs\",\n" +
            "  \"price\": \"\u20b9\u00a01,000.00\",\n" +
            "  \"price_amount_micros\": 1000000000,\n" +
            "  \"price_currency_code\": \"INR\",\n" +
            "  \"subscriptionPeriod\": \"P1M\",\n" +
            "  \"title\": \"1 Month Subscription Title (secr\u00e9taire)\",\n" +
            "  \"description\": \"You will be able to view all data of Secretaire App.\"\n" +
            "}";

    public static final int PICK_CONTACT = 100;

}
