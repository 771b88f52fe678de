/*
 * Runs HomeActivity end to end under Robolectric against the backend that StandIns reaches. In the
 * first test a secretary linked to one manager picks him, a day, a camera photo and a phone
 * contact, then sends. The manager's sync must then store that day's message with its text and
 * contact encrypted and its photo downloadable. The second test covers the refusals: no member,
 * blank text, no storage for the camera, and a link dropped before the send. The setup before each
 * test leaves the activity open with the manager's chip shown.
 */
package com.b2c.secretaire;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b2c.secretaire.Webservices.MessageSyncContainer;
import com.b2c.secretaire.Webservices.SendMessageService;
import com.b2c.secretaire.common.CryptLib;
import com.b2c.secretaire.databinding.ActivityHomeBinding;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.util.DBOperation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** One sdcard for the JVM: FileProvider keeps the roots it first saw. */
    private static Path sdcard;
    private StandIns.User secretary, manager;
    private HomeActivity activity;
    private ActivityHomeBinding home;

    @Before
    public void openAsLinkedSecretary() throws Exception {
        if (sdcard == null) {
            sdcard = Files.createTempDirectory("sdcard");
        }
        // On a device the public Pictures folder lies under the external storage root.
        ShadowEnvironment.setExternalStorageState("mounted");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        // What the user can grant: the manifest declares no CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, READ_CONTACTS);
        // The second argument is false for the secretary and true for the manager.
        secretary = StandIns.signedUp("Sue", false);
        manager = StandIns.signedUp("Mark", true);
        StandIns.linked(secretary, manager);
        StandIns.signIn(secretary);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home = DataBindingUtil.findBinding(activity.findViewById(R.id.nestedScrollView));
        // The screen loads the secretary's members over the network; one chip means the single
        // linked manager has arrived.
        StandIns.await(() -> home.flowLayout.getChildCount() == 1);
        shadowOf(activity).clearStartedServices(); // the push token handed on at start
    }

    @Test
    public void sendsAPhotoAndAContactToTheManagersDay() throws Exception {
        // Selecting the manager's chip is what later lets the send pass the member check.
        home.flowLayout.getChildAt(0).performClick();
        Calendar day = Calendar.getInstance();
        // The day is three days ahead, so the message lands on a day other than today and the
        // later query must use that day's text.
        day.add(Calendar.DAY_OF_MONTH, 3);
        home.edtStartDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The click helper idles the main looper, so the picker's listener fills in the start date
        // before the next step.
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));

        home.fabTakePhoto.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] photo = png();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity hands the camera a file under Pictures/PushPop, named by the URI's last
        // segment; writing the PNG there plays the camera's part.
        Files.write(sdcard.resolve("Pictures/PushPop/" + output.getLastPathSegment()), photo);
        // The result data is null, so the activity must read the file it named rather than
        // anything returned in an intent.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, home.homeImgAddphoto.getVisibility());

        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE));
        phones.setResults(new Object[][]{{"Dr Lee", "+44 7700-900123", Phone.TYPE_WORK}});
        shadowOf(activity.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);
        home.fabAddContact.performClick();
        // The contacts list fills in asynchronously, so the test waits until the latest dialog
        // holds a RecyclerView.
        StandIns.await(() -> list(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        AlertDialog contacts = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = list(contacts.getWindow().getDecorView());
        // A RecyclerView creates row views only once it is measured and laid out; without this
        // step getChildAt(0) would be null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 600, 600);
        rows.getChildAt(0).performClick();
        click(contacts.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Dr Lee", ((TextView) home.contactFlowLayout.getChildAt(0)).getText().toString());

        home.homeEdtMessage.setText("Meet Dr Lee");
        ServiceController<SendMessageService> upload = send();
        // Uploading runs as a foreground service with a notification. The activity finishes once
        // the message is handed over, and the service leaves the foreground when the upload is
        // done.
        assertNotNull(shadowOf(upload.get()).getLastForegroundNotification());
        StandIns.await(activity::isFinishing);
        assertTrue(shadowOf(upload.get()).isForegroundStopped());

        StandIns.signIn(manager);
        // Building the sync container starts the download of the manager's messages into the local
        // table.
        new MessageSyncContainer(RuntimeEnvironment.getApplication());
        // This is the same dd/MM/yyyy text that TimeUtils writes and that the rows carry in
        // SELECTED_DATE.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
        StandIns.await(() -> new DBOperation().getAllMessageData(false, date).size() == 1);
        MessageDataModel message = new DBOperation().getAllMessageData(false, date).get(0);
        CryptLib crypt = CryptLib.getInstance();
        assertEquals("Meet Dr Lee", crypt.decrypt(message.text));
        // The number "+44 7700-900123" is stored as its digits only, 447700900123, and the contact
        // list travels as encrypted JSON.
        assertEquals("[{\"name\":\"Dr Lee\",\"number\":\"447700900123\"}]", crypt.decrypt(message.contact_detail));
        // image_path is a URL on the server whose bytes must be exactly the PNG written for the
        // camera.
        assertArrayEquals(photo, new URL(message.image_path).openStream().readAllBytes());
    }

    @Test
    public void refusesASendWithoutMemberOrTextAndKeepsARefusedOne() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_send_message);
        // With no member chip selected, sending stops at the member check before the text is
        // looked at.
        assertEquals(getString(R.string.error_home_member_empty), shownMessage());
        home.flowLayout.getChildAt(0).performClick();
        // Text made only of spaces is refused like empty text.
        home.homeEdtMessage.setText("  ");
        shadowOf(activity).clickMenuItem(R.id.action_send_message);
        assertEquals(getString(R.string.error_home_message_empty), shownMessage());
        // Neither refused send may start SendMessageService.
        assertNull(shadowOf(activity).getNextStartedService());

        // Without storage there is no file for the camera to write.
        ShadowEnvironment.setExternalStorageState("removed");
        home.fabTakePhoto.performClick();
        assertEquals(getString(R.string.common_something_wrong), shownMessage());
        // No camera activity is started when there is no file to hand it.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The manager drops the link before the message goes out.
        HashMap<String, String> unlink = StandIns.session(manager);
        unlink.put("Request_Status", "0");
        // Ref_ID is the link's id as the secretary's member list reports it, and Request_Status
        // "0" is the manager dropping that link.
        unlink.put("Ref_ID", StandIns.api().callMemberSenderWS(StandIns.session(secretary)).execute().body().arrayList.get(0).refID);
        assertEquals(200, StandIns.api().callChangeRequestStatusWS(unlink).execute().body().statusCode);
        home.homeEdtMessage.setText("Book the flight");
        send();
        // The server's refusal comes back as a dialog. The activity stays open, unlike after a
        // successful send, which finishes it.
        StandIns.await(() -> shownMessage().startsWith("Please choose"));
        assertFalse(activity.isFinishing());
    }

    /**
     * The shadow only records the service intent, so the test builds the service from it and runs
     * onCreate and onStartCommand with flags 0 and start id 1.
     */
    private ServiceController<SendMessageService> send() {
        shadowOf(activity).clickMenuItem(R.id.action_send_message);
        Intent started = shadowOf(activity).getNextStartedService();
        return Robolectric.buildService(SendMessageService.class, started).create().startCommand(0, 1);
    }

    /** Dialog buttons answer through the main looper. */
    private static void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String getString(int id) {
        return activity.getString(id);
    }

    /**
     * Returns "" when the latest dialog has no message view, such as a picker or list dialog, so
     * the waits on startsWith never meet a null.
     */
    private static String shownMessage() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    /**
     * Encodes an 8 by 8 all-black RGB image as PNG; the download must return these bytes
     * unchanged.
     */
    static byte[] png() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, else the first one
     * among its descendants, or null. The loop stops as soon as one is found.
     */
    private static RecyclerView list(View view) {
        RecyclerView found = view instanceof RecyclerView ? (RecyclerView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = list(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }
}
