/*
 * Generic status response that Gson fills, carrying SMS text and one member as its ResultData; it
 * is not Parcelable.
 */
package com.b2c.secretaire.model;

import com.google.gson.annotations.SerializedName;

public class StatusModel {
    @SerializedName("StatusCode")
    public int statusCode;
    @SerializedName("StatusDescription")
    public String statusDescription;
    @SerializedName("SMS_Text")
    public String SMS_text;
    @SerializedName("ResultData")
    public MemberModel memberResultData;

}
