/*
 * Describes a member or contact, and also serves as the response wrapper whose ResultData holds a
 * list of members. It carries request fields (STATUS, USER_ID, REF_ID, RELATION) from the same
 * JSON. isSelected has no SerializedName but is still parcelled, so a selection made in one
 * component survives being passed to another. The Parcel constructor and writeToParcel share a
 * fixed field order that both must keep.
 */
package com.b2c.secretaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberModel implements Parcelable {
    @SerializedName("MOBILE_NO")
    public String mobileNumber;

    @SerializedName("COUNTRY_CODE")
    public String countryCode;
    @SerializedName("NAME")
    public String name;
    @SerializedName("StatusCode")
    public int statusCode;
    @SerializedName("StatusDescription")
    public String statusDescription;
    @SerializedName("ResultData")
    public ArrayList<MemberModel> arrayList;
    /**
     * Starts false, and has no server key of its own.
     */
    public boolean isSelected = false;
    // Request Data
    @SerializedName("STATUS") public String requestStatus;
    @SerializedName("USER_ID") public String userID;
    @SerializedName("REF_ID") public String refID;
    @SerializedName("RELATION") public String relation;

    public MemberModel() {
    }

    /**
     * Returns name as the display text, which is null when no name was set.
     */
    @Override
    public String toString() {
        return name;
    }

    public static final Creator<MemberModel> CREATOR = new Creator<MemberModel>() {
        @Override
        public MemberModel createFromParcel(Parcel in) {
            return new MemberModel(in);
        }

        @Override
        public MemberModel[] newArray(int size) {
            return new MemberModel[size];
        }
    };

    /**
     * Follows the writeToParcel order exactly, with isSelected sitting between the list and the
     * request fields; any change to the order has to be made on both sides.
     */
    protected MemberModel(Parcel in) {
        this.mobileNumber = in.readString();
        this.countryCode = in.readString();
        this.name = in.readString();
        this.statusCode = in.readInt();
        this.statusDescription = in.readString();
        // Each element is rebuilt by this same CREATOR, so nested members go through this
        // constructor recursively.
        this.arrayList = in.createTypedArrayList(MemberModel.CREATOR);
        this.isSelected = in.readByte() != 0;
        this.requestStatus = in.readString();
        this.userID = in.readString();
        this.refID = in.readString();
        this.relation = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobileNumber);
        dest.writeString(this.countryCode);
        dest.writeString(this.name);
        dest.writeInt(this.statusCode);
        dest.writeString(this.statusDescription);
        dest.writeTypedList(this.arrayList);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.requestStatus);
        dest.writeString(this.userID);
        dest.writeString(this.refID);
        dest.writeString(this.relation);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
