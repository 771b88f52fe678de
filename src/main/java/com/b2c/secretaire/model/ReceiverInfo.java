/*
 * Records how one message relates to one receiver, both as Gson-parsed JSON and as a Sugar ORM row
 * in the ReceiverInfo table. Each field maps to a server key and to a column name.
 * MessageDataModel writes lists of these with writeTypedList and rebuilds them through CREATOR, so
 * the field order in writeToParcel and the Parcel constructor must match.
 */
package com.b2c.secretaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "ReceiverInfo")
public class ReceiverInfo extends SugarRecord implements Parcelable {
    /**
     * Uses the same MESSAGE_ID key as MessageDataModel, which is what ties a receiver row to its
     * message.
     */
    @SerializedName("MESSAGE_ID") @Column(name = "MessageID") public String messageID;
    @SerializedName("SENDER_ID") @Column(name = "SenderID") public String senderID;
    /**
     * A row represents one receiver, so a message sent to three receivers has three rows with the
     * same messageID and different receiverIDs.
     */
    @SerializedName("RECEIVER_ID") @Column(name = "ReceiverID") public String receiverID;
    /**
     * Both flags default to false, and each is parcelled as a byte of 1 or 0.
     */
    @SerializedName("IS_REMOVED") @Column(name = "IsRemoved") public boolean isRemoved;
    @SerializedName("MOBILE_NO") @Column(name = "MobileNumber") public String mobileNumber;
    @SerializedName("USER_NAME") @Column(name = "ReceiverName") public String receiverName;
    @SerializedName("IS_DONE") @Column(name = "IsDone") public boolean isDone;

    /**
     * The no-arg constructor lets Gson and Sugar ORM create instances and then set the fields.
     */
    public ReceiverInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageID);
        dest.writeString(this.senderID);
        dest.writeString(this.receiverID);
        dest.writeByte(this.isRemoved ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.receiverName);
        dest.writeByte(this.isDone ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel writes them, with each byte read back as true when
     * it is non-zero.
     */
    protected ReceiverInfo(Parcel in) {
        this.messageID = in.readString();
        this.senderID = in.readString();
        this.receiverID = in.readString();
        this.isRemoved = in.readByte() != 0;
        this.mobileNumber = in.readString();
        this.receiverName = in.readString();
        this.isDone = in.readByte() != 0;
    }

    public static final Creator<ReceiverInfo> CREATOR = new Creator<ReceiverInfo>() {
        @Override
        public ReceiverInfo createFromParcel(Parcel in) {
            return new ReceiverInfo(in);
        }

        @Override
        public ReceiverInfo[] newArray(int size) {
            return new ReceiverInfo[size];
        }
    };
}
