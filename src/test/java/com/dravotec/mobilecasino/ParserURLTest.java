/*
 * Checks that ParserURL reads the deposit figures from the query of a deposit-success URL and the
 * customer details from the site cookies held by the WebView CookieManager. One test gives
 * complete data; the other gives unreadable or missing data, which yields zero or null rather than
 * an exception.
 */
package com.dravotec.mobilecasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ParserURLTest {
    /**
     * Cookies are set for this page, and ParserURL reads them for the URL it is given.
     */
    private static final String SUCCESS = "http://casino.test/cashier/deposit/success/";

    @Test
    public void depositSuccessGivesThePaymentAndTheCustomerFromTheSiteCookies() {
        CookieManager.getInstance().setCookie(SUCCESS, "LG_SUP=c2Vzc2lvbg==");
        // An empty cookie among the others must not disturb the ones that are set.
        CookieManager.getInstance().setCookie(SUCCESS, "PROMO=");
        CookieManager.getInstance().setCookie(SUCCESS, "LG_CU_AID=100042");
        // A pipe-separated customer-info cookie. The expected summary PA:VIP:Gold is the state,
        // group and tier fields joined with colons.
        CookieManager.getInstance().setCookie(SUCCESS, "LG_CU_INF=USD|PA|BP7|en|US|x|PA|partner|VIP|Gold");

        // payment_ref is URL-encoded: %2B decodes to + and %25 to %, giving R+77%.
        ParserURL parser = new ParserURL(SUCCESS + "?amount_local=25.50&amount_currency=USD"
                + "&payment_ref=R%2B77%25&dep_type=first&payment_sort=card");
        assertEquals(25.5, parser.getRevenueVar(), 0);
        assertEquals("USD", parser.getCurrencyCodeVar());
        assertEquals("R+77%", parser.getDepositRefIdVar());
        assertEquals("first", parser.getDepTypeVar());
        assertEquals("card", parser.getPaymentSortVar());
        assertEquals("100042", parser.getLG_CU_AID());
        assertEquals("PA:VIP:Gold", parser.getVipSummaryVar());
        assertEquals("c2Vzc2lvbg==", parser.getLG_SUP());
        // The session cookies stay out of the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("c2Vzc2lvbg")));
    }

    @Test
    public void missingOrUnreadableValuesGiveNoValue() {
        // The amount cannot be parsed, so revenue is 0.0. With no cookies set in this test, every
        // cookie-derived value is null.
        ParserURL parser = new ParserURL(SUCCESS + "?amount_local=lots");
        assertEquals(0.0, parser.getRevenueVar(), 0);
        assertNull(parser.getCurrencyCodeVar());
        assertNull(parser.getLG_CU_AID());
        assertNull(parser.getVipSummaryVar());
        // A null URL is accepted, and its getters return null.
        assertNull(new ParserURL(null).getDepositRefIdVar());
    }
}
