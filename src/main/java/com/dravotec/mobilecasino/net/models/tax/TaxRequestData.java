package com.dravotec.mobilecasino.net.models.tax;

import com.dravotec.mobilecasino.Utils;

public class TaxRequestData {

    private String sid;


    /**
     * The session key is URL-decoded once here, before Retrofit serializes the body.
     */
    public TaxRequestData(String sessionKey) {
        this.sid = Utils.urlDecoder(sessionKey);
    }

    public String getSid() {
        return sid;
    }
}
