package com.free.vpntest.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson body of one message of the day; shown only when display is 1.
 */
public class Announcement implements Serializable {
    @SerializedName("display")
    public int display = 0;
    @SerializedName("message")
    public String message = "";
    @SerializedName("type")
    public String type = "";

    public int getDisplay() {
        return this.display;
    }

    public String getMessage() {
        return this.message;
    }

    public String getType() {
        return this.type;
    }
}
