/*
 * Gson model pairing two nested objects. The JSON keys tax_event_status and ip_status map onto the
 * two fields, and @Expose marks both for a Gson instance built to require that annotation.
 */
package com.dravotec.mobilecasino.net.models.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("tax_event_status")
    @Expose
    private TaxEventStatus taxEventStatus;
    @SerializedName("ip_status")
    @Expose
    private IpStatus ipStatus;

    /**
     * @return The taxEventStatus
     */
    public TaxEventStatus getTaxEventStatus() {
        return taxEventStatus;
    }

    /**
     * @param taxEventStatus The tax_event_status
     */
    public void setTaxEventStatus(TaxEventStatus taxEventStatus) {
        this.taxEventStatus = taxEventStatus;
    }

    /**
     * @return The ipStatus
     */
    public IpStatus getIpStatus() {
        return ipStatus;
    }

    /**
     * @param ipStatus The ip_status
     */
    public void setIpStatus(IpStatus ipStatus) {
        this.ipStatus = ipStatus;
    }

    /**
     * Nested objects print through their own toString; a key missing from the JSON leaves its
     * field null, which prints as "null".
     */
    @Override
    public String toString() {
        return "Data{" +
                "taxEventStatus=" + taxEventStatus +
                ", ipStatus=" + ipStatus +
                '}';
    }
}
