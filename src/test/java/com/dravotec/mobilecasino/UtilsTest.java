/*
 * Covers three Utils helpers: building the main page URL with the app and customer parameters,
 * converting between dp and px at a fixed screen density, and reading the site's date strings in a
 * named time zone.
 */
package com.dravotec.mobilecasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravotec.mobilecasino.net.LinksDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpCookie;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void mainPageUrlCarriesTheAppAndCustomerSuffixBuiltOnce() {
        // The static domain is set directly. The customer-info cookie saved in PreferenceStorage
        // supplies the customer parameters.
        LinksDatabase.WEB_SITE_DOMEN = "http://casino.test/";
        PreferenceStorage.getInstance().saveCookie(app, Constants.SiteCookie.LG_CU_INF,
                List.of(new HttpCookie(Constants.SiteCookie.LG_CU_INF, "USD|PA|BP7|en|US|x|PA|partner|VIP|Gold")));

        String main = Utils.buildMainPageUrl(app, null);
        // Everything after the "?" is kept as the suffix, to compare with the second URL.
        String suffix = main.substring("http://casino.test/?".length());
        assertTrue(main, main.startsWith("http://casino.test/?nativeApp=true&deviceType=AndroidPhone"
                + "&deviceApp=com.dravotec.palottery&appVersion=1.0&"));
        // Each of these parameters is taken from a field of the customer-info cookie.
        for (String param : new String[]{"&customerState=PA", "&customerGroup=VIP", "&customerGroupTier=Gold", "&bonusPlan=BP7"}) {
            assertTrue(main, main.contains(param));
        }

        // Clearing the cookie leaves the URL unchanged: the suffix is built once and reused.
        PreferenceStorage.getInstance().saveCookie(app, Constants.SiteCookie.LG_CU_INF, List.of());
        // A URL that already has a query gets the suffix after "&" rather than "?".
        assertEquals("http://casino.test/play/?game=7&" + suffix, Utils.buildMainPageUrl(app, "http://casino.test/play/?game=7"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pixelsAndDpConvertAtTheScreensDensity() {
        assertEquals(20, Utils.dp2px(app, 10));
        assertEquals(10, Utils.px2dp(app, 20));
    }

    @Test
    public void siteTimesAreReadInTheirZone() throws Exception {
        // The same instant written in UTC and in EST, which are five hours apart. A null zone is
        // read here as UTC.
        assertEquals(1700000000000L, Utils.getMillisInDate("2023-11-14T22:13:20", "UTC"));
        assertEquals(1700000000000L, Utils.getMillisInDate("2023-11-14T17:13:20", "EST"));
        assertEquals(1700000000000L, Utils.getMillisInDate("2023-11-14T22:13:20", null));
    }
}
