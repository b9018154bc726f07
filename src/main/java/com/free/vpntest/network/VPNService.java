/*
 * Retrofit declaration of the API calls; NetApi turns it into a proxy whose methods return Call
 * objects to enqueue or execute. The JSON-body calls send their JsonObject through the Gson
 * converter with JSON headers, and the form calls send the applicationId field. Calls typed
 * ResponseBody hand back the raw body unparsed.
 */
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

public interface VPNService {
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST(NetworkConfig.GETCONFIG)
    Call<ResponseBody> getConfig(@Body JsonObject jsonObject);

    @FormUrlEncoded
    @POST(NetworkConfig.SERVERS_FREE)
    Call<ResponseBody> serversFree(@Field("applicationId") String applicationId);

    /**
     * SERVERS is "/", and Retrofit resolves a leading slash against the host root rather than the
     * base URL's path.
     */
    @FormUrlEncoded
    @POST(NetworkConfig.SERVERS)
    Call<ResponseBody> servers(@Field("applicationId") String applicationId);

    @FormUrlEncoded
    @POST(NetworkConfig.MOTD)
    Call<List<Announcement>> messageOfTheDay(@Field("applicationId") String applicationId);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST(NetworkConfig.LOGIN)
    Call<UserInfo> login(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST(NetworkConfig.REGISTER)
    Call<RegistrationResponse> register(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST(NetworkConfig.DELETE_ACCOUNT)
    Call<DeleteAccountResponse> deleteAccount(@Body JsonObject jsonObject);
}
