/*
 * Retrofit interface with a single call: it POSTs a TaxRequestData body to /common/endpoint/ and
 * returns a TaxResponse, with headers telling caches not to reuse the reply.
 */
package com.dravotec.mobilecasino.net;

import com.dravotec.mobilecasino.net.models.tax.TaxRequestData;
import com.dravotec.mobilecasino.net.models.tax.TaxResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {
    String LOG = initLog();

    @Headers({"Cache-Control: no-cache", "Cache-Control: no-store"})
    @POST("/common/endpoint/")
    Call<TaxResponse> getTaxStatus(@Body TaxRequestData taxRequestData);

    static String initLog() {
        return "OkHttpClient";
    }
}
