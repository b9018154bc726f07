package com.free.vpntest.network;

import com.free.vpntest.model.Announcement;
import com.free.vpntest.model.DeleteAccountResponse;
import com.free.vpntest.model.RegistrationResponse;
import com.free.vpntest.model.UserInfo;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Relative paths resolve against the base URL; "/" resolves to the host root.
 */
public interface VPNService {
    /**
     * JSON endpoints take a raw JsonObject body, so callers choose the keys; login sends "user"
     * and "pass".
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("dynamic_cert.php")
    Call<ResponseBody> getConfig(@Body JsonObject jsonObject);

    /**
     * Form-encoded: applicationId is sent as a URL-encoded form field.
     */
    @FormUrlEncoded
    @POST("free_sl.php")
    Call<ResponseBody> serversFree(@Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("/")
    Call<ResponseBody> servers(@Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST("motd.html")
    Call<List<Announcement>> messageOfTheDay(@Field("applicationId") String applicationId);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("auth.php")
    Call<UserInfo> login(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("accmaker.php")
    Call<RegistrationResponse> register(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("destroy_acc.php")
    Call<DeleteAccountResponse> deleteAccount(@Body JsonObject jsonObject);
}
