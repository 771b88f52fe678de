/*
 * Holds a login response that Gson fills from the JSON keys named in each SerializedName, and
 * passes it between Android components as a Parcelable. A single class serves as both the response
 * wrapper and the user record: StatusCode, StatusDescription and ResultData sit beside the user
 * fields, and ResultData nests another LoginModel. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order.
 */
package com.b2c.secretaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginModel implements Parcelable {
    @SerializedName("IS_PARENT")
    public boolean isParent;
    @SerializedName("MOBILE_NO")
    public String mobileNumber;
    @SerializedName("NAME")
    public String name;
    @SerializedName("ORG_ID")
    public String orgId;
    @SerializedName("ROLE_ID")
    public String roleID;
    @SerializedName("TOKEN")
    public String token;
    @SerializedName("USER_ID")
    public String userID;
    @SerializedName("StatusCode")
    public int statusCode;
    @SerializedName("StatusDescription")
    public String statusDescription;
    /**
     * Nested response of the same type, so the user fields are normally read from here rather than
     * from the outer object; it may be null when the key is absent.
     */
    @SerializedName("ResultData")
    public LoginModel resultData;

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (this.isParent ? 1 : 0));
        dest.writeString(this.mobileNumber);
        dest.writeString(this.name);
        dest.writeString(this.orgId);
        dest.writeString(this.roleID);
        dest.writeString(this.token);
        dest.writeString(this.userID);
        dest.writeInt(this.statusCode);
        dest.writeString(this.statusDescription);
        // A null resultData is written as a null marker, and readParcelable then returns null, so
        // a missing nested object survives the round trip.
        dest.writeParcelable(this.resultData, flags);
    }

    public LoginModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later field.
     */
    protected LoginModel(Parcel in) {
        this.isParent = in.readByte() != 0;
        this.mobileNumber = in.readString();
        this.name = in.readString();
        this.orgId = in.readString();
        this.roleID = in.readString();
        this.token = in.readString();
        this.userID = in.readString();
        this.statusCode = in.readInt();
        this.statusDescription = in.readString();
        this.resultData = in.readParcelable(LoginModel.class.getClassLoader());
    }
}
