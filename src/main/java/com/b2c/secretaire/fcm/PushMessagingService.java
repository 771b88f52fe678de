package com.b2c.secretaire.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.b2c.secretaire.MemberListActivity;
import com.b2c.secretaire.R;
import com.b2c.secretaire.ViewMessageActivity;
import com.b2c.secretaire.Webservices.MessageSyncContainer;
import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Handles data pushes. Keys: "type" ("message" or "request"), "title", "body", and for messages
 * "datetime" (dd/MM/yyyy, the day of the activity).
 * A message push syncs the messages and notifies with a link to that day; a request push tells an
 * open member list to reload and notifies with a link to the member list.
 */
public class PushMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "push_messages";
    private static final int MESSAGE_NOTIFICATION_ID = 1;
    private static final int REQUEST_NOTIFICATION_ID = 2;

    @Override
    public void onNewToken(String token) {
        new CommonSharedPreferences(this).getSharedPreference().edit()
                .putString(Constants.FCM_TOKEN, token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        if ("message".equals(type)) {
            new MessageSyncContainer(getApplicationContext());

            Intent intent = new Intent(this, ViewMessageActivity.class);
            intent.putExtra("isComeFromNotification", true);
            intent.putExtra("datetime", data.get("datetime"));
            showNotification(MESSAGE_NOTIFICATION_ID, data, intent);
        } else if ("request".equals(type)) {
            sendBroadcast(new Intent(Constants.GET_NEW_REQUEST));

            // A manager sees the requests of secretaries, a secretary the list of managers, as
            // from the menus of ViewMessageActivity.
            SharedPreferences preferences = new CommonSharedPreferences(this).getSharedPreference();
            boolean isParent = preferences.getBoolean(Constants.IS_PARENT, false);
            Intent intent = new Intent(this, MemberListActivity.class);
            intent.putExtra("isComeFromNotification", true);
            intent.putExtra(getString(R.string.key_page_title),
                    getString(isParent ? R.string.app_name : R.string.label_manager));
            intent.putExtra(getString(R.string.key_secretary_list), isParent);
            showNotification(REQUEST_NOTIFICATION_ID, data, intent);
        }
    }

    /**
     * Posts (or replaces) the notification with this id; the title falls back to the app name.
     */
    private void showNotification(int notificationID, Map<String, String> data, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        String title = data.get("title");
        String body = data.get("body");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.small_notification_icon_2)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationID, notificationBuilder.build());
    }
}
