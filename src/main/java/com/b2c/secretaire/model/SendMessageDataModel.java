/*
 * Carries the fields of an outgoing message (sender credentials, receiver numbers, location,
 * contacts, text, media paths, platform, a date-time text and an optional schedule) as public
 * strings. It has no serialisation annotations and is passed between components as a Parcelable.
 * The Parcel constructor reads fields in the same order writeToParcel writes them, and that order
 * differs from the declaration order.
 */
package com.b2c.secretaire.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendMessageDataModel implements Parcelable {

    public String User_ID;
    public String Token;
    /**
     * Holds every receiver number as one string, not as a list.
     */
    public String MobileNumbers;
    public String Latitude;
    public String Longitude;
    public String Contacts;
    public String Message;
    public String Image;
    public String videoPath;
    public String OS;
    public String DateTimeText;
    // Scheduled message
    public String Scheduled_On;

    public SendMessageDataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * OS and DateTimeText are written before Image and videoPath, so a field added here has to go
     * at the matching position in the constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.User_ID);
        dest.writeString(this.Token);
        dest.writeString(this.MobileNumbers);
        dest.writeString(this.Latitude);
        dest.writeString(this.Longitude);
        dest.writeString(this.Contacts);
        dest.writeString(this.Message);
        dest.writeString(this.OS);
        dest.writeString(this.DateTimeText);
        dest.writeString(this.Image);
        dest.writeString(this.videoPath);
        dest.writeString(this.Scheduled_On);
    }

    /**
     * Mirrors writeToParcel: a mismatch would shift string values into the wrong fields without
     * raising an error.
     */
    protected SendMessageDataModel(Parcel in) {
        this.User_ID = in.readString();
        this.Token = in.readString();
        this.MobileNumbers = in.readString();
        this.Latitude = in.readString();
        this.Longitude = in.readString();
        this.Contacts = in.readString();
        this.Message = in.readString();
        this.OS = in.readString();
        this.DateTimeText = in.readString();
        this.Image = in.readString();
        this.videoPath = in.readString();
        this.Scheduled_On = in.readString();
    }

    public static final Creator<SendMessageDataModel> CREATOR = new Creator<SendMessageDataModel>() {
        @Override
        public SendMessageDataModel createFromParcel(Parcel source) {
            return new SendMessageDataModel(source);
        }

        @Override
        public SendMessageDataModel[] newArray(int size) {
            return new SendMessageDataModel[size];
        }
    };
}
