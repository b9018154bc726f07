/*
 * Login response that Gson fills from the JSON keys named in the annotations.
 */
package com.free.vpntest.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("id")
    public int id = 0;
    /**
     * Defaults to 1, and LoginActivity treats only 0 as success, so a reply without a status key
     * counts as a rejected login.
     */
    @SerializedName("status")
    public int status = 1;
    @SerializedName("days_left")
    public String days_left = "";
    @SerializedName("token")
    public String token = "";

    public int getId() {
        return this.id;
    }

    public String getDays_left() {
        return this.days_left;
    }

    public String getToken() {
        return this.token;
    }
}
