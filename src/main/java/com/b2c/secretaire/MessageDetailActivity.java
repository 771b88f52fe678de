package com.b2c.secretaire;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.b2c.secretaire.adapter.ContactListAdapter;
import com.b2c.secretaire.common.CameraUtil;
import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.common.CryptLib;
import com.b2c.secretaire.common.FlowLayout;
import com.b2c.secretaire.model.Contact;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.ReceiverInfo;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.Util;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one stored message: sender, date and time, text, receivers, photo, video, location and
 * the attached contacts (a JSON array of {"name","number"} written by HomeActivity).
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    private MessageDataModel message;
    private List<Contact> contacts = new ArrayList<>();
    private ContactListAdapter contactListAdapter;
    /** Number handed to the contacts app by ContactListAdapter, marked saved on its result. */
    private String savingNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        setToolBar(getString(R.string.title_message_detail));
        String messageID = getIntent().getStringExtra(Constants.MESSAGE_DATA);
        String userID = getIntent().getStringExtra(Constants.USER_ID);
        List<MessageDataModel> messages = MessageDataModel.find(MessageDataModel.class,
                "userID = ? AND MessageID = ?", userID, messageID);
        message = messages.get(0);
        CryptLib cryptLib = CryptLib.getInstance();
        message.text = cryptLib.decrypt(message.text);
        message.contact_detail = cryptLib.decrypt(message.contact_detail);
        message.latitude = cryptLib.decrypt(message.latitude);
        message.longitude = cryptLib.decrypt(message.longitude);

        String dateTime = Util.getDate(message.selectedDateTime);
        ((AppCompatTextView) findViewById(R.id.tv_sender)).setText(
                TextUtils.isEmpty(message.senderName) ? "--" : message.senderName);
        ((AppCompatTextView) findViewById(R.id.tv_dateTime)).setText(
                TextUtils.isEmpty(dateTime) ? "--" : dateTime);
        ((AppCompatTextView) findViewById(R.id.tv_message_text)).setText(
                TextUtils.isEmpty(message.text) ? "--" : message.text);

        showReceivers(userID, messageID);

        AppCompatImageView photo = findViewById(R.id.iv_photo);
        if (!TextUtils.isEmpty(message.image_path)) {
            photo.setVisibility(View.VISIBLE);
            photo.setOnClickListener(this);
            Glide.with(this).load(message.image_path).into(photo);
        }
        AppCompatImageView video = findViewById(R.id.iv_video);
        if (!TextUtils.isEmpty(message.video_path)) {
            video.setVisibility(View.VISIBLE);
            video.setOnClickListener(this);
            Glide.with(this).load(message.video_path).error(android.R.drawable.ic_media_play).into(video);
        }
        if (!TextUtils.isEmpty(message.latitude) && !TextUtils.isEmpty(message.longitude)
                && (Double.parseDouble(message.latitude) != 0 || Double.parseDouble(message.longitude) != 0)) {
            View location = findViewById(R.id.tv_location);
            location.setVisibility(View.VISIBLE);
            location.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(message.contact_detail)) {
            for (JsonElement element : new JsonParser().parse(message.contact_detail).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                contacts.add(new Contact(item.get("name").getAsString(), item.get("number").getAsString()));
            }
        }
        if (!contacts.isEmpty()) {
            findViewById(R.id.label_contacts).setVisibility(View.VISIBLE);
            RecyclerView recyclerView = findViewById(R.id.rv_contacts);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            contactListAdapter = new ContactListAdapter(this, contacts);
            recyclerView.setAdapter(contactListAdapter);
        }
    }

    /**
     * Receivers are stored only for messages the user sent; removed ones are struck through in red.
     */
    private void showReceivers(String userID, String messageID) {
        List<ReceiverInfo> receivers = ReceiverInfo.find(ReceiverInfo.class,
                "SenderID = ? AND MessageID = ?", userID, messageID);
        if (receivers == null || receivers.isEmpty()) {
            return;
        }
        findViewById(R.id.label_receivers).setVisibility(View.VISIBLE);
        FlowLayout flowLayout = findViewById(R.id.receiver_flow_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        for (ReceiverInfo info : receivers) {
            AppCompatTextView textView = new AppCompatTextView(this);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(10, 5, 10, 5);
            textView.setText(info.receiverName);
            textView.setBackgroundResource(message.isCompleted ? R.drawable.disable_message : R.drawable.drwable_message);
            textView.setTextColor(ContextCompat.getColor(this, info.isRemoved ? R.color.red : R.color.white));
            if (info.isRemoved) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (info.isDone) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(this, R.drawable.vector_done_rounded), null);
            }
            flowLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_photo:
                intent = new Intent(this, ViewPhotoActivity.class);
                intent.putExtra(getString(R.string.key_big_photo_url), message.image_path);
                intent.putExtra(getString(R.string.key_media_type), CameraUtil.MEDIA_TYPE_IMAGE);
                break;
            case R.id.iv_video:
                intent = new Intent(this, ViewPhotoActivity.class);
                intent.putExtra(getString(R.string.key_video_url), message.video_path);
                intent.putExtra(getString(R.string.key_media_type), CameraUtil.MEDIA_TYPE_VIDEO);
                break;
            default:
                intent = new Intent(this, ViewMapActivity.class);
                intent.putExtra(getString(R.string.key_latitude), message.latitude);
                intent.putExtra(getString(R.string.key_longitude), message.longitude);
                break;
        }
        startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode == Constants.PICK_CONTACT) {
            savingNumber = intent.getStringExtra(ContactsContract.Intents.Insert.PHONE);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.PICK_CONTACT && resultCode == RESULT_OK) {
            for (Contact contact : contacts) {
                if (TextUtils.equals(contact.getContactNumber(), savingNumber)) {
                    contact.setSaved(true);
                }
            }
            contactListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), SessionModel.getInstance().isParent,
                "MessageDetail", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
