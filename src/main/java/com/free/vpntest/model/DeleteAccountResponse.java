/*
 * Gson-mapped response whose JSON "sent" value lands in the sent field, which stays empty until
 * set.
 */
package com.free.vpntest.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteAccountResponse implements Serializable {
    @SerializedName("sent")
    public String sent = "";

    public String getSent() {
        return this.sent;
    }

    public void setSent(String sent) {
        this.sent = sent;
    }
}
