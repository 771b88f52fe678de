/*
 * Runs as a started foreground service that sends one message per start command to Send_Message as
 * a multipart form, with an optional video and image. The service is its own upload listener: the
 * video body posts percentages that are drawn into a progress notification. When the call ends, it
 * broadcasts "upload_media_file" with the parsed reply and the local media paths, or
 * "upload_media_file_failed". It then leaves the foreground and stops for that start ID.
 */
package com.b2c.secretaire.Webservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.b2c.secretaire.PushPop;
import com.b2c.secretaire.R;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.SendMessageDataModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageService extends Service implements ProgressRequestBody.UploadCallbacks {

    private final String TAG = getClass().getName();
    /**
     * Set anew from the clock at each start and shared by the foreground notification and the
     * progress updates.
     */
    private int NOTIFICATION_ID;
    private final int MAX_PROGRESS = 100;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public SendMessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system restart the service with a null intent, which is why that
        // case is skipped.
        if (intent != null) {
            // The message data arrives as a Parcelable extra under a key taken from the string
            // resources.
            SendMessageDataModel sendMessageDataModel = intent.getParcelableExtra(getString(R.string.key_send_message_data));
            sendMessageWebservice(sendMessageDataModel, startId);
        }

        return START_STICKY;
    }

    private void sendMessageWebservice(final SendMessageDataModel sendMessageDataModel, final int startId) {
        // The current time in milliseconds, cut to its low 32 bits.
        NOTIFICATION_ID = (int) System.currentTimeMillis();

        // Must run before the upload begins so the service is in the foreground and the builder
        // exists when the first progress update arrives.
        generateNotifications();

        MultipartBody.Part body = null;
        if (!TextUtils.isEmpty(sendMessageDataModel.videoPath)) {

            File file = new File(sendMessageDataModel.videoPath);

            // Only the video is wrapped for progress; the image below goes as a plain body with no
            // updates.
            ProgressRequestBody requestFile = new ProgressRequestBody(getApplicationContext(), file, this, MediaType.parse("video/*"), NOTIFICATION_ID);

            body = MultipartBody.Part.createFormData("VideoFile", file.getName(), requestFile);
        }

        MultipartBody.Part ImageFile = null;
        if (!TextUtils.isEmpty(sendMessageDataModel.Image)) {
            File f = new File(sendMessageDataModel.Image);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), f);
            ImageFile = MultipartBody.Part.createFormData("ImageFile", f.getName(), requestBody);
        }

        MultipartBody.Part User_Id = MultipartBody.Part.createFormData("User_ID", sendMessageDataModel.User_ID);
        MultipartBody.Part Token = MultipartBody.Part.createFormData("Token", sendMessageDataModel.Token);
        MultipartBody.Part MobileNumbers = MultipartBody.Part.createFormData("MobileNumbers", sendMessageDataModel.MobileNumbers);
        MultipartBody.Part Latitude = MultipartBody.Part.createFormData("Latitude", sendMessageDataModel.Latitude);
        MultipartBody.Part Longitude = MultipartBody.Part.createFormData("Longitude", sendMessageDataModel.Longitude);
        MultipartBody.Part Contacts = MultipartBody.Part.createFormData("Contacts", sendMessageDataModel.Contacts);
        MultipartBody.Part Message = MultipartBody.Part.createFormData("Message", sendMessageDataModel.Message);
        // Address is always sent empty, whatever the message data holds.
        MultipartBody.Part Address = MultipartBody.Part.createFormData("Address", "");
        MultipartBody.Part OS_Type = MultipartBody.Part.createFormData("OS", sendMessageDataModel.OS);
        MultipartBody.Part DateTimeText = MultipartBody.Part.createFormData("DateTimeText", sendMessageDataModel.DateTimeText);
        MultipartBody.Part Scheduled_On = MultipartBody.Part.createFormData("Scheduled_On", sendMessageDataModel.Scheduled_On);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Text fields go first in this fixed order; the video and image parts are appended only
        // when their paths were given.
        builder.addPart(User_Id)
                .addPart(Token)
                .addPart(MobileNumbers)
                .addPart(Latitude)
                .addPart(Longitude)
                .addPart(Contacts)
                .addPart(Message)
                .addPart(Address)
                .addPart(OS_Type)
                .addPart(DateTimeText)
                .addPart(Scheduled_On);

        if (body != null) {
            builder.addPart(body);
        }

        if (ImageFile != null) {
            builder.addPart(ImageFile);
        }

        MultipartBody requestBody = builder.build();


        // The RequestBody overload sends the built multipart body as it is, with its own boundary
        // content type.
        Call<MessageDataModel> data = PushPop.getApiClient().getWebServices().callSendMessageWS(requestBody);
        data.enqueue(new Callback<MessageDataModel>() {

            @Override
            public void onResponse(Call<MessageDataModel> call, Response<MessageDataModel> response) {

                // Retrofit leaves the body null for non-2xx replies, so a 400 and any other error
                // status both end in the failure broadcast.
                if (response.code() == 400) {
                    Intent intent = new Intent();
                    intent.setAction("upload_media_file_failed");
                    sendBroadcast(intent);
                } else {
                    MessageDataModel item = response.body();
                    if (item != null) {

                        // The local media paths are attached so receivers of the broadcast get
                        // them along with the server reply.
                        item.video_path = sendMessageDataModel.videoPath;
                        item.image_path = sendMessageDataModel.Image;

                        Intent intent = new Intent();
                        intent.setAction("upload_media_file");
                        intent.putExtra(getString(R.string.key_send_message_data_response), item);
                        sendBroadcast(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setAction("upload_media_file_failed");
                        sendBroadcast(intent);
                    }
                }

                // stopSelf with this start ID stops the service only if no later start has
                // arrived, so a newer upload keeps running.
                stopForeground(true);
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<MessageDataModel> call, Throwable t) {
                Intent intent = new Intent();
                intent.setAction("upload_media_file_failed");
                sendBroadcast(intent);

                stopForeground(true);
                stopSelf(startId);
            }
        });
    }

    private void generateNotifications() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name serves as the channel ID; from Android O a channel must exist before
        // notifications on it are shown.
        String NOTIFICATION_CHANNEL_ID = getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Upload Media Files");
        }

        // setAutoCancel removes the notification when the user taps it.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Uploading File")
                .setAutoCancel(true);

        // startForeground shows the notification and keeps the service in the foreground while the
        // upload runs.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String NOTIFICATION_CHANNEL_ID,
                                           String channelName) {
        NotificationChannel notificationChannel = new
                NotificationChannel(NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
    }


    /**
     * Called on the main thread from tasks the request body posts, with the ID that body was built
     * with.
     */
    @Override
    public void onProgressUpdate(int percentage, int notificationID) {
        updateNotification(percentage, notificationID);
    }

    private void updateNotification(int percentage, int notificationID) {

        // Below 100 shows the bar and the percentage; exactly 100 switches to the done icon and
        // text; higher values change nothing.
        if (percentage < MAX_PROGRESS) {
            notificationBuilder.setProgress(MAX_PROGRESS, percentage, false);
            notificationBuilder.setContentText("Uploading File..." + percentage + " %");
            notificationManager.notify(notificationID, notificationBuilder.build());
        } else if (percentage == MAX_PROGRESS) {
            notificationBuilder.setProgress(MAX_PROGRESS, percentage, false);
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
            notificationBuilder.setContentText("Uploaded file successfully.");
            notificationManager.notify(notificationID, notificationBuilder.build());
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }


}
