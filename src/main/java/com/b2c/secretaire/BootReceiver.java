/*
 * Rebuilds the reminder alarms after the device restarts. Alarms are only rebuilt when the stored
 * user is a parent and reminders are enabled. resetAlarm loads that user's incomplete messages
 * from the local database, sorted by SelectedDateTime. For each message it schedules an
 * AlarmManager broadcast to AlarmReceiver a configured number of minutes before the message time.
 * Messages whose reminder time has already passed are skipped. The two branches differ only in the
 * AlarmManager call, which is chosen by OS version.
 */
package com.b2c.secretaire;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.util.CommonSharedPreferences;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reschedule the reminders once the device has booted
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            resetAlarm(context);
        }
    }

    public void resetAlarm(Context context) {
        CommonSharedPreferences mPref = new CommonSharedPreferences(context);
        SharedPreferences pref = mPref.getSharedPreference();

        boolean reminderEnable = pref.getBoolean("reminder_enable", false);

        String userId = pref.getString("userID", "");
        boolean isParent = pref.getBoolean("isParent", false);
        if (reminderEnable && isParent) {
            // The stored value is an index into Constants.REMINDER_SEEKBAR_VALUES and defaults to
            // the first entry. It must be in range, or the lookup throws. The entry is parsed as a
            // number of minutes.
            int selectedIndex = pref.getInt("reminder_seekbar_value", 0);
            int reminderInterval = Integer.parseInt(Constants.REMINDER_SEEKBAR_VALUES[selectedIndex]);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);

            // Selects the rows whose userID equals the stored ID and whose IsCompleted is "0",
            // ordered by SelectedDateTime. There is no grouping and no limit.
            List<MessageDataModel> messages = MessageDataModel.find(MessageDataModel.class, "userID = ? AND " + "IsCompleted = ?", new String[]{userId, "0"}, null, "SelectedDateTime", null);

            if (messages.size() > 0) {
                // From KitKat on, set() is inexact and may be delayed, so setExact keeps the
                // reminder at its computed time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    for (MessageDataModel message : messages) {
                        // The ID is messageID's digits followed by userID's. For example, message
                        // 12 of user 7 gives 127. A longer number keeps its low 32 bits.
                        int notificationID = new BigInteger(message.messageID + message.userID).intValue();

                        Calendar reminderTime = Calendar.getInstance();

                        // selectedDateTime is in seconds, and multiplying by 1000L gives
                        // milliseconds as a long.
                        Date date = new Date(message.selectedDateTime * 1000L);

                        reminderTime.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                        reminderTime.setTime(date);
                        // For example, a message at 10:00 with a 15-minute interval gets a
                        // reminder at 9:45.
                        reminderTime.add(Calendar.MINUTE, -reminderInterval);


                        // Past reminders are dropped, not fired late.
                        if (reminderTime.getTimeInMillis() > System.currentTimeMillis()) {
                            alarmIntent.putExtra("messageBody", message.text);
                            alarmIntent.putExtra("notificationID", notificationID);
                            // Using the notification ID as the request code gives each message its
                            // own PendingIntent. Scheduling again with the same PendingIntent
                            // replaces the earlier alarm instead of adding a second one.
                            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, notificationID, alarmIntent, 0);
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), alarmPendingIntent);
                        }
                    }
                } else {
                    // Before KitKat, set() fires at the given time, so this branch needs no exact
                    // variant.
                    for (MessageDataModel message : messages) {
                        int notificationID = new BigInteger(message.messageID + message.userID).intValue();

                        Calendar reminderTime = Calendar.getInstance();

                        Date date = new Date(message.selectedDateTime * 1000L);

                        reminderTime.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                        reminderTime.setTime(date);
                        reminderTime.add(Calendar.MINUTE, -reminderInterval);

                        if (reminderTime.getTimeInMillis() > System.currentTimeMillis()) {
                            alarmIntent.putExtra("messageBody", message.text);
                            alarmIntent.putExtra("notificationID", notificationID);
                            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, notificationID, alarmIntent, 0);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), alarmPendingIntent);
                        }
                    }
                }
            }
        }
    }
}
