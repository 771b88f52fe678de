/*
 * Turns a fired reminder alarm into a notification. onReceive reads the body and the ID from the
 * broadcast extras and hands them to setLocalNotification, which builds and posts it. The
 * notificationID extra serves both as the PendingIntent request code and as the notification ID.
 * So a later alarm with the same ID replaces both the posted notification and its tap action,
 * while different IDs stay separate. Tapping the notification opens ViewMessageActivity.
 */
package com.b2c.secretaire;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.b2c.secretaire.common.CryptLib;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    /** Android 8+ drops a notification whose channel does not exist. */
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without extras posts nothing.
        if (intent.getExtras() != null) {
            String messageBody = intent.getExtras().getString("messageBody", "");
            String date = intent.getExtras().getString("messageDate", "");
            // getInt yields 0 when the extra is absent, so such alarms all share notification ID
            // 0.
            int notificationID = intent.getExtras().getInt("notificationID");
            setLocalNotification(notificationID, messageBody, date, context);
        }

    }

    private void setLocalNotification(int notificationID, String messageBody, String displayDate, Context context) {
        Intent intent = new Intent(context, ViewMessageActivity.class);
        intent.putExtra("isComeFromNotification", true);
        // NEW_TASK is required to start an activity from a receiver's non-activity context.
        // CLEAR_TASK removes the app's existing task, so the message screen becomes its only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with this request code keeps its
        // identity but takes this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        // The stored body goes through CryptLib's decrypt before display, once for the collapsed
        // text and again for the expanded BigTextStyle text.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.small_notification_icon_2)
                        .setLargeIcon(bitmap)
                        .setContentTitle(context.getString(R.string.app_name) + ": " + context.getString(R.string.title_reminder))
                        .setContentText(CryptLib.getInstance().decrypt(messageBody))
                        .setAutoCancel(true)
                        .setVibrate(new long[]{500, 500, 500, 500, 500})
                        .setLights(Color.BLUE, 1, 1)
                        .setSound(ringtoneUri)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(CryptLib.getInstance().decrypt(messageBody)))
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs before every notify. Re-creating an existing channel leaves the importance
            // and other user-changed settings as they are.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.title_reminder), NotificationManager.IMPORTANCE_HIGH));
        }
        // notify with an ID that is already showing updates that notification instead of adding a
        // second one.
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

}
