/*
 * Pulls the logged-in user's messages from the Get_All_Message endpoint and merges them into the
 * local MessageDataModel and ReceiverInfo tables. Construction reads the session from the
 * "SessionData" preferences into the shared SessionModel singleton. The request goes out only when
 * that user ID is non-empty: at once for the one-argument constructor, and on callingService() for
 * the listener one. The asynchronous callback saves new messages, refreshes the removal flag of
 * known ones and may arm a reminder alarm for each new message. It broadcasts "get_message" when
 * the list is non-empty, and a listener, when set, hears trial text, unauthorized status and
 * network failures.
 */
package com.b2c.secretaire.Webservices;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.b2c.secretaire.AlarmReceiver;
import com.b2c.secretaire.PushPop;
import com.b2c.secretaire.R;
import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.ReceiverInfo;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.Util;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use this class to call get_message webservice and sync it with local database. It will sync online and local database for particular/logged in user.
 */
public class MessageSyncContainer {

    private Context context;
    private SessionModel sessionModel;
    private MessageDataModel mMessageDataModel;
    /**
     * Cleared in both callbacks once the request ends, whether it succeeded or failed.
     */
    public boolean isRunning = false;

    /**
     * Null when built with the one-argument constructor; every callback checks for that before
     * use.
     */
    private MessageListener messageListener;

    /**
     * Only reads the session; the caller must call callingService() to fetch messages.
     */
    public MessageSyncContainer(Context mContext, MessageListener messageListener) {
        this.context = mContext;
        this.messageListener = messageListener;
        mMessageDataModel = new MessageDataModel();
        getSessionData();
    }

    /**
     * Starts the fetch at once when a user ID is stored, with no listener, so results reach only
     * the database and the broadcast.
     */
    public MessageSyncContainer(Context context) {
        this.context = context;
        mMessageDataModel = new MessageDataModel();
        getSessionData();

        if (!TextUtils.isEmpty(sessionModel.userID))
            callGetMessageWS();
    }

    /**
     * Does nothing when the stored user ID is empty or was never saved.
     */
    public void callingService() {
        if (!TextUtils.isEmpty(sessionModel.userID))
            callGetMessageWS();
    }

    /**
     * Use to call get_message webservice
     */
    private void callGetMessageWS() {

        // All values go as strings in one JSON object; a parent account asks with Is_Sender
        // "false", any other account with "true".
        final HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("User_ID", sessionModel.userID);
        mHashMap.put("Token", sessionModel.token);
        mHashMap.put("DateTime", getTodayDate());
        mHashMap.put("Is_Sender", sessionModel.isParent ? "false" : "true");
        mHashMap.put("TimeZone", Util.getTimeZone());
        mHashMap.put("Is_Subscription", sessionModel.isSubscribe ? "true" : "false");

        // Retrofit delivers both callbacks on Android's main thread, so the database writes below
        // run there.
        Call<MessageDataModel> data = PushPop.getApiClient().getWebServices().callGet_MessageWS(mHashMap);
        data.enqueue(new Callback<MessageDataModel>() {
            @Override
            public void onResponse(Call<MessageDataModel> call, Response<MessageDataModel> response) {
                isRunning = false;
                call.cancel();

                MessageDataModel messageDataModel = response.body();
                if (messageDataModel != null) {
                    if (messageListener != null) {
                        // Trial text is reported for any parsed body, whatever its status code.
                        messageListener.getTrialVersionText(messageDataModel.isFreeUser, messageDataModel.isTrialVersion, messageDataModel.trialVersionText);
                    }

                    // Written into the shared SessionModel singleton, so every other holder of it
                    // sees the new value.
                    sessionModel.parentExists = messageDataModel.parentExists;

                    // Only 200 syncs and 301 reports unauthorized access; any other status code is
                    // ignored after the trial text above.
                    if (messageDataModel.statusCode == 200) {
                        List<MessageDataModel> messages = messageDataModel.resultData;
                        if (messages.size() > 0) {

                            for (MessageDataModel resultData : messages) {

                                // Rows are keyed by user and message ID, so the same message
                                // stored for two users stays as two rows.
                                List<MessageDataModel> oldModel = MessageDataModel.find(MessageDataModel.class,
                                        "userID = ? AND MessageID = ?",
                                        sessionModel.userID, resultData.messageID);
                                /* When existing data found */
                                if (oldModel != null && oldModel.size() != 0) {
                                    // For a known message only the removal flag is refreshed; the
                                    // other stored fields stay as they were.
                                    MessageDataModel tempSaveModel = oldModel.get(0);

                                    tempSaveModel.isRemoved = resultData.isRemoved;

                                    tempSaveModel.save();

                                } else {
                                    // The session user is stamped on the row so the lookup above
                                    // finds it on the next sync; the alarm is armed only for
                                    // messages seen for the first time.
                                    resultData.userID = sessionModel.userID;
                                    resultData.save();

                                    setAlarm(resultData, context);
                                }

                                /* Get ReceiverInfo */
                                if (resultData.receiverInfo != null && resultData.receiverInfo.size() > 0) {
                                    for (ReceiverInfo info : resultData.receiverInfo) {
                                        // Receivers are matched with the session user as sender,
                                        // plus message ID and receiver ID.
                                        List<ReceiverInfo> receivers = ReceiverInfo.find(ReceiverInfo.class,
                                                "SenderID = ? AND MessageID = ? AND ReceiverID = ?",
                                                sessionModel.userID, info.messageID, info.receiverID);

                                        if (receivers != null && receivers.size() > 0) {
                                            ReceiverInfo item = receivers.get(0);

                                            item.isRemoved = info.isRemoved;
                                            item.isDone = info.isDone;
                                            // Swapping in the stored row makes the save below
                                            // write to it instead of adding a second row; an
                                            // unmatched receiver is saved as a new row.
                                            info = item;
                                        }
                                        info.save();
                                    }
                                }
                            }

                            // Sent once per non-empty sync, after all rows are saved, so receivers
                            // read a finished database.
                            Intent intent = new Intent();
                            intent.setAction("get_message");
                            context.sendBroadcast(intent);
                        }
                    } else if (messageDataModel.statusCode == 301) {
                        if (messageListener != null) {
                            // The server's description for a 301 status is passed on unchanged.
                            messageListener.unAuthorizedAccess(messageDataModel.statusDescription);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageDataModel> call, Throwable t) {
                isRunning = false;
                call.cancel();

                if (messageListener != null) {
                    messageListener.onFailure(t);
                }
            }
        });
    }

    /**
     * Get {@link SessionModel} data from {@link SharedPreferences}
     */
    private void getSessionData() {
        // Missing keys fall back to empty strings and false, which leaves userID empty and blocks
        // the fetch.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("SessionData", Context.MODE_PRIVATE);
        // Every instance overwrites the same singleton, so a new container refreshes the session
        // for all code sharing it.
        sessionModel = SessionModel.getInstance();
        sessionModel.userID = mSharedPreferences.getString("userID", "");
        sessionModel.token = mSharedPreferences.getString("token", "");
        sessionModel.isParent = mSharedPreferences.getBoolean("isParent", false);
        sessionModel.isSubscribe = mSharedPreferences.getBoolean(context.getString(R.string.prf_key_is_subscribe), false);
    }

    /**
     * @return today's current date
     */
    private String getTodayDate() {
        // Formats the current moment with the app-wide pattern; an empty result is passed on as an
        // empty string.
        Calendar calendar = Calendar.getInstance();
        String date = Constants.SIMPLE_DATE_FORMAT.format(calendar.getTime());
        return TextUtils.isEmpty(date) ? "" : date;
    }

    /**
     * Schedules a reminder broadcast to AlarmReceiver ahead of the message time, but only when
     * reminders are turned on in the shared preferences.
     */
    private void setAlarm(MessageDataModel model, Context context) {
        SharedPreferences preferences = new CommonSharedPreferences(context).getSharedPreference();

        boolean isReminderEnable = preferences.getBoolean("reminder_enable", false);
        if (isReminderEnable) {
            // The stored seekbar index picks a minute count from REMINDER_SEEKBAR_VALUES; index 0
            // is the default.
            int selectedIndex = preferences.getInt("reminder_seekbar_value", 0);
            int reminderInterval = Integer.parseInt(Constants.REMINDER_SEEKBAR_VALUES[selectedIndex]);
            // The message ID and user ID are joined as text and read as one decimal number,
            // keeping its low 32 bits; for example "12" and "5" give 125. The same pair always
            // gives the same ID, which lets the lookup below find an earlier alarm.
            final int notificationID = new BigInteger(model.messageID + model.userID).intValue();
            Calendar calendar = Calendar.getInstance();
            // selectedDateTime is in seconds; for example a message at 10:00 with a 15 minute
            // reminder fires at 09:45.
            Date date = new Date(model.selectedDateTime * 1000L);
            calendar.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
            calendar.setTime(date);

            calendar.add(Calendar.MINUTE, -reminderInterval);

            // Reminders whose time has already passed are not scheduled at all.
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                try {

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent notificationIntent = new Intent(context, AlarmReceiver.class);
                    notificationIntent.putExtra("messageBody", model.text);
                    notificationIntent.putExtra("notificationID", notificationID);

                    // FLAG_NO_CREATE only checks: a pending intent with the same request code and
                    // an equal intent, extras aside, means an alarm was set before.
                    boolean alarmUp = (PendingIntent.getBroadcast(context, notificationID, notificationIntent,
                            PendingIntent.FLAG_NO_CREATE) != null);

                    if (!alarmUp) {

                        PendingIntent broadcast = PendingIntent.getBroadcast(context, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // From KitKat on, set() may be deferred, so setExact keeps the reminder on
                        // time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
                        }
                    } else {
                        // FLAG_CANCEL_CURRENT drops the earlier pending intent and makes a new one
                        // carrying the current text; any alarm with a matching intent is then
                        // cleared before rescheduling.
                        PendingIntent broadcast = PendingIntent.getBroadcast(context, notificationID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        alarmManager.cancel(broadcast);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callbacks arrive on the main thread; every call site checks for a null listener, so the
     * container works without one.
     */
    public interface MessageListener {
        void onFailure(Throwable t);

        void unAuthorizedAccess(String statusDescription);

        void getTrialVersionText(boolean isFreeUser, boolean isTrialVersion, String trialVersionText);
    }
}
