/*
 * Reads the WebView cookie header stored for a URL and keeps the LG_SUP and LG_CU_AID values. It
 * also builds a colon-joined summary from fields 1, 8 and 9 of the pipe-separated LG_CU_INF value.
 * Separately, the getters for revenue, currency, reference, type and sort read query parameters of
 * the URL passed to the constructor. The constructor parses the URI first, skipping it when the
 * string is empty, then fills the cookie fields, so every getter works on state fixed at
 * construction.
 */
package com.dravotec.mobilecasino;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import java.net.HttpCookie;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ParserURL
{
    private String mLG_SUP    = null;
    private String mLG_CU_AID = null;
    private String mVipSummaryVar;
    private Uri uri;

    private static class SiteCookie
    {
        private static final String LG_SUP = "LG_SUP";
        private static final String LG_CU_AID = "LG_CU_AID";
        private static final String LG_CU_INF = "LG_CU_INF";
    }

    public ParserURL(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            uri = Uri.parse(url);
        }
        initValues(url);
    }

    /**
     * Public and callable again. A later call refreshes the cookie fields but not uri, and fields
     * it doesn't reach keep their earlier values.
     */
    public void initValues(String url)
    {
        Log.d("debug", "ParserURL initValues mUrl==" + url);
        try
        {
            // Cookie acceptance is switched on before reading, so getCookie works against an
            // enabled CookieManager.
            CookieManager.getInstance().setAcceptCookie(true);
            String cookie = CookieManager.getInstance().getCookie(url);
            Log.d("debug", "ParserURL initValues cookie found==" + (cookie != null));

            List<HttpCookie> cookieList = null;

            if (cookie != null) {
                // The header looks like "a=1; b=2". A token without '=' throws at pair[1], which
                // is caught below and leaves every field unset. A value is split off at the first
                // '=' only, so "a=" gives "" and "a=b==" gives "b==".
                StringTokenizer tokenizer = new StringTokenizer(cookie, ";");
                cookieList = new LinkedList<>();

                while (tokenizer.hasMoreTokens()) {
                    String[] pair = tokenizer.nextToken().split("=", 2);
                    cookieList.add(new HttpCookie(pair[0], pair[1]));
                }
            }

            // The two plain cookie values are read only when at least one pair was parsed.
            // Otherwise they stay at their previous values.
            if (!(cookieList == null || cookieList.size() == 0)) {
                mLG_SUP = Utils.getCookieValue(SiteCookie.LG_SUP, cookieList);
                mLG_CU_AID = Utils.getCookieValue(SiteCookie.LG_CU_AID, cookieList);
            }

            // Without LG_CU_INF there is no summary, but LG_SUP and LG_CU_AID may already be set.
            if (cookieList == null || cookieList.size() == 0 || Utils.getCookieValue(SiteCookie.LG_CU_INF, cookieList) == null) {
                Log.d("debug", "Cookie error");
                return;
            }

            // The -1 limit keeps trailing empty fields, so index 9 still exists when the last
            // fields are blank. Fewer than 10 fields throws, which is caught below and leaves the
            // summary unset. Example: 0|12|2|3|4|5|6|7|"gold"|9 gives 12:"gold":9, then 12:gold:9
            // once the quotes are stripped.
            String[] vipSummaryVars = Utils.getCookieValue(SiteCookie.LG_CU_INF, cookieList).split("\\|", -1);
            mVipSummaryVar = vipSummaryVars[1] + ":" + vipSummaryVars[8] + ":" + vipSummaryVars[9];
            mVipSummaryVar = mVipSummaryVar.replace("\"", "");
        }
        catch (Exception e)
        {
            // Any failure ends parsing, so fields set before the failure keep their values.
            Log.d("debug", "Cant parse url : " + url, e);
        }
    }

    public String getLG_SUP()
    {
        return mLG_SUP;
    }

    public String getLG_CU_AID()
    {
        return mLG_CU_AID;
    }

    public String getVipSummaryVar()
    {
        return mVipSummaryVar;
    }

    /**
     * A missing parameter makes Double.valueOf throw NullPointerException, which is caught, so the
     * result is 0. Likewise "12.50" gives 12.5 and "abc" gives 0.
     */
    public double getRevenueVar()
    {
        String str = getValueByName("amount_local");
        double revenue = 0;
        try {
            revenue = Double.valueOf(getValueByName("amount_local"));
        } catch (Exception e) {
            Log.d("debug", "Cant convert revenue: " + str, e);
            Log.d("debug", "Set default(error) revenue: " + revenue);
        }
        return revenue;
    }

    public String getCurrencyCodeVar()
    {
        return getValueByName("amount_currency");
    }

    public String getDepositRefIdVar()
    {
        return getValueByName("payment_ref");
    }

    public String getDepTypeVar()
    {
        return getValueByName("dep_type");
    }

    public String getPaymentSortVar()
    {
        return getValueByName("payment_sort");
    }

    /**
     * Returns null when uri is null or the parameter is absent. getQueryParameter decodes the
     * value once, "%25" to "%" and "+" to a space.
     */
    public String getValueByName(String name)
    {
        String result = null;
        try
        {
            // A null uri, from an empty constructor URL, throws here. The exception is caught and
            // null is returned.
            result = uri.getQueryParameter(name);
        }
        catch (NullPointerException e)
        {
            Log.d("debug", "Error while getting " + name, e);
        }
        return result;
    }
}
