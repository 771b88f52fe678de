/*
 * Holds a one-time-password response: Gson fills the status fields and the OTP, and ResultData
 * nests another OTPModel that carries the inner payload. The class is parcelled with resultData
 * first, and the Parcel constructor reads the fields back in that same order.
 */
package com.b2c.secretaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OTPModel implements Parcelable {
    /**
     * Nested object of the same type; it is null when the JSON has no ResultData.
     */
    @SerializedName("ResultData")
    public OTPModel resultData;
    @SerializedName("StatusCode")
    public int StatusCode;
    @SerializedName("StatusDescription")
    public String StatusDescription;
    @SerializedName("OTP")
    public String OTP;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null nested object is written as a null marker, which readParcelable turns back into
        // null.
        dest.writeParcelable(this.resultData, flags);
        dest.writeInt(this.StatusCode);
        dest.writeString(this.StatusDescription);
        dest.writeString(this.OTP);
    }

    public OTPModel() {
    }

    /**
     * Reading order must match writeToParcel; the class loader lets readParcelable find OTPModel's
     * CREATOR.
     */
    protected OTPModel(Parcel in) {
        this.resultData = in.readParcelable(OTPModel.class.getClassLoader());
        this.StatusCode = in.readInt();
        this.StatusDescription = in.readString();
        this.OTP = in.readString();
    }

    public static final Parcelable.Creator<OTPModel> CREATOR = new Parcelable.Creator<OTPModel>() {
        @Override
        public OTPModel createFromParcel(Parcel source) {
            return new OTPModel(source);
        }

        @Override
        public OTPModel[] newArray(int size) {
            return new OTPModel[size];
        }
    };
}
