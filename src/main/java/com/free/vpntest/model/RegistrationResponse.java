package com.free.vpntest.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson body of register; error 0 means the account was made.
 */
public class RegistrationResponse implements Serializable {
    @SerializedName("error")
    public int error = 1;
    @SerializedName("message")
    public String message = "";

    public int getError() {
        return this.error;
    }

    public String getMessage() {
        return this.message;
    }
}
