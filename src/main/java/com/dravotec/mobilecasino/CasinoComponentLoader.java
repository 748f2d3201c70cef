/*
 * Keeps one process-wide Retrofit client for the base URL held in LinksDatabase.WEB_SITE_DOMEN,
 * and builds a new one when that value no longer matches the URL the current client was built for.
 */
package com.dravotec.mobilecasino;

import com.dravotec.mobilecasino.net.ApiService;
import com.dravotec.mobilecasino.net.LinksDatabase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CasinoComponentLoader {

    private ApiService apiService;
    private String apiServiceSite;

    public static CasinoComponentLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The API of the site named by LinksDatabase.WEB_SITE_DOMEN, made again whenever that changes.
     */
    public synchronized ApiService getApiService() {
        // The remembered URL is compared as well as the null check, so a changed domain takes
        // effect on the next call; synchronized keeps the two fields updated together.
        if (apiService == null || !LinksDatabase.WEB_SITE_DOMEN.equals(apiServiceSite)) {
            apiServiceSite = LinksDatabase.WEB_SITE_DOMEN;
            apiService = new Retrofit.Builder()
                    .baseUrl(apiServiceSite)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is loaded.
         */
        private static final CasinoComponentLoader instance = new CasinoComponentLoader();
    }
}
