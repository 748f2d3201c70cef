package com.dravotec.mobilecasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserURLTest {
    private static final String SUCCESS = "http://casino.test/cashier/deposit/success/";

    @Test
    public void depositSuccessGivesThePaymentAndTheCustomerFromTheSiteCookies() {
        CookieManager.getInstance().setCookie(SUCCESS, "LG_CU_AID=100042");
        CookieManager.getInstance().setCookie(SUCCESS, "LG_CU_INF=USD|PA|BP7|en|US|x|PA|partner|VIP|Gold");

        ParserURL parser = new ParserURL(SUCCESS + "?amount_local=25.50&amount_currency=USD"
                + "&payment_ref=R%252D77&dep_type=first&payment_sort=card");
        assertEquals(25.5, parser.getRevenueVar(), 0);
        assertEquals("USD", parser.getCurrencyCodeVar());
        assertEquals("R-77", parser.getDepositRefIdVar());
        assertEquals("first", parser.getDepTypeVar());
        assertEquals("card", parser.getPaymentSortVar());
        assertEquals("100042", parser.getLG_CU_AID());
        assertEquals("PA:VIP:Gold", parser.getVipSummaryVar());
    }

    @Test
    public void missingOrUnreadableValuesGiveNoValue() {
        ParserURL parser = new ParserURL(SUCCESS + "?amount_local=lots");
        assertEquals(0.0, parser.getRevenueVar(), 0);
        assertNull(parser.getCurrencyCodeVar());
        assertNull(parser.getLG_CU_AID());
        assertNull(parser.getVipSummaryVar());
        assertNull(new ParserURL(null).getDepositRefIdVar());
    }
}
