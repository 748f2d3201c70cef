package com.dravotec.mobilecasino.net.models.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the tax status answer. A status other than 0 is an error code.
 */
public class TaxResponse {
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * @return The status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return The data
     */
    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TaxResponse{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
