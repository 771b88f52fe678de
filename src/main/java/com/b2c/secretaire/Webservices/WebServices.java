/*
 * Declares the server's endpoints as a Retrofit interface: each method POSTs to a path under the
 * base URL set in APIClient, and Gson parses the JSON reply into the returned model type. All but
 * one take a string map, which Gson writes as a flat JSON object. Calls come back unsent; callers
 * run them with enqueue or execute.
 */
package com.b2c.secretaire.Webservices;

import com.b2c.secretaire.model.LoginModel;
import com.b2c.secretaire.model.MemberModel;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.OTPModel;
import com.b2c.secretaire.model.StatusModel;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WebServices {
    @POST("Get_OTP")
    Call<OTPModel> callGetOTP(@Body HashMap<String, String> mHashMap);

    @POST("Registration")
    Call<OTPModel> callRegistration(@Body HashMap<String, String> mHashMap);

    @POST("User_Login")
    Call<LoginModel> callLoginWs(@Body HashMap<String, String> mHashMap);

    @POST("Get_Parent_List")
    Call<MemberModel> callGetParentListWS(@Body HashMap<String, String> mHashMap);

    @POST("Send_Request")
    Call<StatusModel> callSendRequest(@Body HashMap<String, String> mHashMap);

    @POST("Get_All_Requests")
    Call<MemberModel> callGetAllRequestsWS(@Body HashMap<String, String> mHashMap);

    @POST("Change_Request_Status")
    Call<StatusModel> callChangeRequestStatusWS(@Body HashMap<String, String> mHashMap);

    @POST("FCM_Token")
    Call<StatusModel> callRefreshFCMToken(@Body HashMap<String, String> mHashMap);

    /**
     * Send_Message has two overloads: this one posts the map as JSON, while the one taking a
     * RequestBody posts that body unchanged, as the multipart upload does.
     */
    @POST("Send_Message")
    Call<MessageDataModel> callSendMessageWS(@Body HashMap<String, String> mHashMap);

    @POST("Member_Senders")
    Call<MemberModel> callMemberSenderWS(@Body HashMap<String, String> mHashMap);

    /**
     * Used by the message sync; the reply carries the message list in resultData along with status
     * and trial fields.
     */
    @POST("Get_All_Message")
    Call<MessageDataModel> callGet_MessageWS(@Body HashMap<String, String> mHashMap);

    @POST("Send_Message")
    Call<MessageDataModel> callSendMessageWS(@Body RequestBody mRequestBody);

    @POST("Done_Activity")
    Call<StatusModel> callDoneActivity(@Body HashMap<String, String> mHashMap);

    @POST("Remove_Activity")
    Call<StatusModel> callRemoveActivity(@Body HashMap<String, String> mHashMap);

    @POST("Get_Member_Relations")
    Call<MemberModel> callGetMemberRelations(@Body HashMap<String, String> mHashMap);

    @POST("Delete_Media")
    Call<StatusModel> callDeleteMedia(@Body HashMap<String, String> mHashMap);

}
