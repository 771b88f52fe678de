/*
 * Runs a message's detail screen end to end. A secretary account sends its linked manager a
 * multipart message with a photo, encrypted text, encrypted coordinates and an encrypted contact
 * list. The manager's sync stores that message, and the detail screen is opened for the stored
 * row. The test checks the shown text and contact rows, the screens that photo and location taps
 * start, and the contact save request with its effect on each row. A final check covers
 * coordinates of zero, which hide the location.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.b2c.secretaire.Webservices.MessageSyncContainer;
import com.b2c.secretaire.common.CryptLib;
import com.b2c.secretaire.model.MessageDataModel;
import com.google.android.gms.maps.model.LatLng;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    /** A photo message from a new secretary to a new manager, as the manager's sync stored it. */
    static MessageDataModel syncedPhotoMessage(byte[] photo) throws Exception {
        // The second account gets the true flag and is the manager, and linking the two comes
        // before the send is addressed to the manager's mobile.
        StandIns.User secretary = StandIns.signedUp("Sue", false);
        StandIns.User manager = StandIns.signedUp("Mark", true);
        StandIns.linked(secretary, manager);
        CryptLib crypt = CryptLib.getInstance();
        // Text, coordinates and contacts go through CryptLib.encrypt, while the asserts below
        // expect plain values on screen. The contacts are a JSON array of two entries, and the
        // second one, number 222, is the one saved later.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("MobileNumbers", manager.mobile)
                .addFormDataPart("Message", crypt.encrypt("Sign the lease"))
                .addFormDataPart("Latitude", crypt.encrypt("48.8584"))
                .addFormDataPart("Longitude", crypt.encrypt("2.2945"))
                .addFormDataPart("Contacts", crypt.encrypt("[{\"name\":\"Ann\",\"number\":\"111\"},"
                        + "{\"name\":\"Bob\",\"number\":\"222\"}]"))
                .addFormDataPart("User_ID", secretary.id).addFormDataPart("Token", secretary.token)
                .addFormDataPart("ImageFile", "lease.png", RequestBody.create(MediaType.parse("image/png"), photo));
        // execute() sends synchronously, and the reply's messageID is the only key used to find
        // the synced copy.
        String id = StandIns.api().callSendMessageWS(form.build()).execute().body().messageID;
        // Signing in as the manager before building the container makes the sync fetch and store
        // the manager's copy.
        StandIns.signIn(manager);
        new MessageSyncContainer(RuntimeEnvironment.getApplication());
        // The sync finishes in the background, so the test polls until exactly one row carries the
        // id before reading it.
        StandIns.await(() -> MessageDataModel.find(MessageDataModel.class, "MessageID = ?", id).size() == 1);
        return MessageDataModel.find(MessageDataModel.class, "MessageID = ?", id).get(0);
    }

    @Test
    public void showsAndOpensPhotoLocationAndContacts() throws Exception {
        MessageDataModel message = syncedPhotoMessage(HomeActivityTest.png());
        // The screen loads the message from the id and user id extras, and setup() takes it
        // through create, start and resume.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, new Intent()
                .putExtra("message_data", message.messageID).putExtra("userID", message.userID)).setup().get();
        assertEquals("Sign the lease", ((TextView) detail.findViewById(R.id.tv_message_text)).getText().toString());
        // Rows exist only after a measure and layout pass, which laidOut forces.
        RecyclerView contacts = laidOut(detail);
        assertEquals("Bob", ((TextView) contacts.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        detail.findViewById(R.id.iv_photo).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The photo screen receives the stored image_path under the key_big_photo_url extra.
        assertEquals(message.image_path, photo.getStringExtra(detail.getString(R.string.key_big_photo_url)));

        detail.findViewById(R.id.tv_location).performClick();
        // The map started by the location tap must show one marker at the sent coordinates.
        assertEquals(new LatLng(48.8584, 2.2945), ViewMapActivityTest.shownMap(
                shadowOf(detail).getNextStartedActivity()).getMarkers().get(0).getPosition());

        contacts.getChildAt(1).findViewById(R.id.img_add_save).performClick();
        ShadowActivity.IntentForResult save = shadowOf(detail).getNextStartedActivityForResult();
        // Request code 100 identifies the contact insert, and the number of the tapped row, 222,
        // goes in the phone extra.
        assertEquals(100, save.requestCode);
        assertEquals("222", save.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The result is fed back on the same request, and afterwards only row 1 hides its save
        // button, so the saved state is kept per contact.
        shadowOf(detail).receiveResult(save.intent, Activity.RESULT_OK, null);
        contacts = laidOut(detail);
        assertEquals(View.VISIBLE, contacts.getChildAt(0).findViewById(R.id.img_add_save).getVisibility());
        assertEquals(View.INVISIBLE, contacts.getChildAt(1).findViewById(R.id.img_add_save).getVisibility());

        // Sent without a location fix: 0.0,0.0 means no location, so none is offered.
        message.latitude = message.longitude = CryptLib.getInstance().encrypt("0.0");
        message.save();
        detail = Robolectric.buildActivity(MessageDetailActivity.class, new Intent()
                .putExtra("message_data", message.messageID).putExtra("userID", message.userID)).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.tv_location).getVisibility());
    }

    /**
     * Measures the list at an exact width of 600 with an unspecified height, then lays it out at
     * its measured height so that every contact row is built. It fails unless exactly the two sent
     * contacts are shown.
     */
    private static RecyclerView laidOut(MessageDetailActivity detail) {
        RecyclerView list = detail.findViewById(R.id.rv_contacts);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 600, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        return list;
    }
}
