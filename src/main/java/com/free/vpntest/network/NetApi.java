/*
 * Builds one Retrofit client and VPNService proxy on demand and caches both in static fields, so
 * every caller shares them. getInterface creates them on first use. getClient(String) builds the
 * Retrofit instance only when none is cached, using an OkHttp client that logs at BASIC level and
 * times out after 15 s. resetInterface drops the cached Retrofit and rebuilds both, which is how a
 * newly stored proxy domain takes effect.
 */
package com.free.vpntest.network;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetApi {
    private static String ERROR = "";
    private static String ERROR_PARSE = "";
    private static String SERVER_INFO = null;
    private static VPNService mInterface = null;
    private static Retrofit mRetrofit = null;
    private static Gson gson = new Gson();

    public static void setServerInfo(String SERVER_INFO) {
        NetApi.SERVER_INFO = SERVER_INFO;
    }

    /**
     * Returns the cached proxy, building the Retrofit client from NetworkConfig.getBaseUrl() the
     * first time.
     */
    public static VPNService getInterface() {
        if (mInterface == null) {
            mRetrofit = getClient();
            if (mRetrofit != null) {
                mInterface = mRetrofit.create(VPNService.class);
            }
        }
        return mInterface;
    }

    public static void resetInterface() {
        // Clearing mRetrofit first forces getClient to build again instead of returning the old
        // instance, and the new client reads the proxy domain as it is now.
        mRetrofit = null;
        mRetrofit = getClient();
        if (mRetrofit != null) {
            mInterface = mRetrofit.create(VPNService.class);
        }
    }

    public static Retrofit getClient(String baseURL) {
        // When a client is already cached, baseURL is ignored and the cached one is returned.
        if (mRetrofit == null) {
            try {
                mRetrofit = new Retrofit.Builder().baseUrl(baseURL).client(getHttpClient()).addConverterFactory(GsonConverterFactory.create()).build();
            } catch (Exception e) {
                // Fall back to the default API host when the proxy base URL is invalid
                mRetrofit = new Retrofit.Builder().baseUrl(NetworkConfig.getServerUrl()).client(getHttpClient()).addConverterFactory(GsonConverterFactory.create()).build();
                Crashlytics.log(Log.ERROR, "VPNService", "Failed to create retrofit instance for base url [" + baseURL + "]");
            }
        }
        return mRetrofit;
    }

    public static Retrofit getClient() {
        return getClient(NetworkConfig.getBaseUrl());
    }

    private static OkHttpClient getHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        httpClient.readTimeout(NetworkConfig.READ_TIMEOUT, TimeUnit.SECONDS);
        httpClient.connectTimeout(NetworkConfig.CONN_TIMEOUT, TimeUnit.SECONDS);
        return httpClient.build();
    }
}
