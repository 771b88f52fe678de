/*
 * Models one message both as a record parsed by Gson from server JSON and as a Sugar ORM row in
 * the MessageMaster table, with Column naming each stored column. Fields marked Ignore are
 * response-wrapper and account flags that are never stored but are still written to the Parcel.
 * Fields without a SerializedName, such as userID, receiverIDs and isSent, are matched by Gson
 * under their Java field names. The Parcel constructor reads fields in the exact order
 * writeToParcel writes them, and that order does not follow the declaration order near the end.
 */
package com.b2c.secretaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.List;

@Table(name = "MessageMaster")
public class MessageDataModel extends SugarRecord implements Parcelable {
    /**
     * Declared Unique, so the table cannot hold two rows with the same message id.
     */
    @SerializedName("MESSAGE_ID")
    @Column(name = "MessageID")
    @Unique
    public String messageID;
    @Column(name = "UserID") public String userID;
    @SerializedName("SENDER_ID")
    @Column(name = "SenderID") public String senderID;
    @SerializedName("SENDER_NAME")
    @Column(name = "SenderName") public String senderName;
    /**
     * Holds receiver ids as one string column; the per-receiver details travel separately in
     * receiverInfo.
     */
    @Column(name = "ReceiverID") public String receiverIDs;
    @SerializedName("MESSAGE_TEXT")
    @Column(name = "MessageText") public String text;
    @SerializedName("IMAGES") @Column(name = "ImagePath") public String image_path;
    @SerializedName("VIDEO") @Column(name = "VideoPath") public String video_path;
    /**
     * Both download references start at 0 until set, and are stored and parcelled as longs.
     */
    @Column(name = "DownloadRefID") public long downloadRefID = 0;
    @Column(name = "ImageDownloadRefID") public long downloadRefIDImage = 0;
    @SerializedName("CONTACTS") @Column(name = "ContactDetail") public String contact_detail;
    @SerializedName("CREATED_ON") @Column(name = "MessageDate") public String date;
    @SerializedName("MESSAGE_TIME") @Column(name = "MessageTime") public String time;
    @Column(name = "IsSent") public boolean isSent = false;
    /**
     * The initialisers act as defaults: when Gson builds the object through the no-arg constructor
     * and the JSON lacks LOCATION, LATITUDE or LONGITUDE, the values stay "0.0,0.0" and "0.0".
     */
    @SerializedName("LOCATION") @Column(name = "Location") public String location = "0.0,0.0";

    @SerializedName("LATITUDE") @Column(name = "Latitude") public String latitude = "0.0";
    @SerializedName("LONGITUDE") @Column(name = "Longitude") public String longitude = "0.0";
    /**
     * The column names here repeat the JSON keys, unlike most fields, which use camel-case column
     * names.
     */
    @SerializedName("SELECTED_DATE") @Column(name = "SELECTED_DATE") public String selected_Date;
    @SerializedName("SELECTED_TIME") @Column(name = "SELECTED_TIME") public String selected_Time;
    /**
     * isCompleted has no server key, while isRemoved is filled from IS_REMOVED; both default to
     * false.
     */
    @Column(name = "IsCompleted") public boolean isCompleted = false;
    @SerializedName("IS_REMOVED") @Column(name = "IS_REMOVED") public boolean isRemoved = false;
    /**
     * A long with no initialiser, so it reads as 0 when the JSON omits it.
     */
    @Column(name = "MessageDateTime") @SerializedName("MESSAGE_DATETIME") public long messageDateTime;
    @Column(name = "SelectedDateTime") @SerializedName("SELECTED_DATETIME") public long selectedDateTime;
    // Not added in message master table.
    @SerializedName("Receiver_Info") @Ignore
    public List<ReceiverInfo> receiverInfo;
    /**
     * Nested list of messages of the same type, holding the actual records when this object is the
     * response wrapper.
     */
    @SerializedName("ResultData")
    @Ignore
    public List<MessageDataModel> resultData;
    @SerializedName("StatusCode")
    @Ignore
    public int statusCode;
    @SerializedName("StatusDescription")
    @Ignore
    public String statusDescription;
    @SerializedName("Parent_Exists")
    @Ignore
    public boolean parentExists;
    @SerializedName("Is_Free_User")
    @Ignore
    public boolean isFreeUser;
    // Trial version
    @SerializedName("Is_Trial")
    @Ignore
    public boolean isTrialVersion;
    @SerializedName("Trial_Text")
    @Ignore
    public String trialVersionText;
    /**
     * Has neither a server key nor a column; it reaches another component only through the Parcel.
     */
    @Ignore
    public String selectedReceivers;



    /**
     * Sets only messageID and leaves every other field at its default.
     */
    public MessageDataModel(String messageID) {
        this.messageID = messageID;
    }

    /**
     * Gson and Sugar ORM can create instances through this constructor, which keeps the field
     * initialisers above.
     */
    public MessageDataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the stored fields first, then the nested lists and response flags, then
     * messageDateTime, selectedDateTime, selectedReceivers and lastly isFreeUser; the Parcel
     * constructor below depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageID);
        dest.writeString(this.userID);
        dest.writeString(this.senderID);
        dest.writeString(this.senderName);
        dest.writeString(this.receiverIDs);
        dest.writeString(this.text);
        dest.writeString(this.image_path);
        dest.writeString(this.video_path);
        dest.writeLong(this.downloadRefID);
        dest.writeLong(this.downloadRefIDImage);
        dest.writeString(this.contact_detail);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeByte(this.isSent ? (byte) 1 : (byte) 0);
        dest.writeString(this.location);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.selected_Date);
        dest.writeString(this.selected_Time);
        dest.writeByte(this.isCompleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRemoved ? (byte) 1 : (byte) 0);
        // Each typed list is written with a length prefix and then element by element using each
        // element's own writeToParcel, so ReceiverInfo must keep its own field order consistent
        // too.
        dest.writeTypedList(this.receiverInfo);
        dest.writeTypedList(this.resultData);
        dest.writeInt(this.statusCode);
        dest.writeString(this.statusDescription);
        dest.writeByte(this.parentExists ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTrialVersion ? (byte) 1 : (byte) 0);
        dest.writeString(this.trialVersionText);
        dest.writeLong(this.messageDateTime);
        dest.writeLong(this.selectedDateTime);
        dest.writeString(this.selectedReceivers);
        // isFreeUser is written last even though it is declared beside parentExists, so a new
        // field added here must also be read at the matching position.
        dest.writeByte(this.isFreeUser ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field by field; a mismatch in type or position misreads every field
     * that follows.
     */
    protected MessageDataModel(Parcel in) {
        this.messageID = in.readString();
        this.userID = in.readString();
        this.senderID = in.readString();
        this.senderName = in.readString();
        this.receiverIDs = in.readString();
        this.text = in.readString();
        this.image_path = in.readString();
        this.video_path = in.readString();
        this.downloadRefID = in.readLong();
        this.downloadRefIDImage = in.readLong();
        this.contact_detail = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        this.isSent = in.readByte() != 0;
        this.location = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.selected_Date = in.readString();
        this.selected_Time = in.readString();
        this.isCompleted = in.readByte() != 0;
        this.isRemoved = in.readByte() != 0;
        // Rebuilds the lists with the CREATOR of each element type, which matches the
        // writeTypedList calls above.
        this.receiverInfo = in.createTypedArrayList(ReceiverInfo.CREATOR);
        this.resultData = in.createTypedArrayList(MessageDataModel.CREATOR);
        this.statusCode = in.readInt();
        this.statusDescription = in.readString();
        this.parentExists = in.readByte() != 0;
        this.isTrialVersion = in.readByte() != 0;
        this.trialVersionText = in.readString();
        this.messageDateTime = in.readLong();
        this.selectedDateTime = in.readLong();
        this.selectedReceivers = in.readString();
        this.isFreeUser = in.readByte() != 0;
    }

    public static final Creator<MessageDataModel> CREATOR = new Creator<MessageDataModel>() {
        @Override
        public MessageDataModel createFromParcel(Parcel in) {
            return new MessageDataModel(in);
        }

        @Override
        public MessageDataModel[] newArray(int size) {
            return new MessageDataModel[size];
        }
    };
}
