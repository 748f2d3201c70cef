/*
 * Holds build flags, fixed strings and durations shared across the app, grouped into nested
 * classes for build settings, site cookie names, keys prefixed with the application id, an
 * attribution key and build identifiers. Most members are static final. USER_NAME, USER_PASSWORD,
 * DIALOG_SHOW_TIME_MILLIS and the three SiteCookie names are mutable statics that any class can
 * reassign.
 */
package com.dravotec.mobilecasino;

import java.util.concurrent.TimeUnit;

public class Constants
{
    public static class BuildConfigVar
    {
        public static final boolean DEBUG = true;
        public static final boolean NEED_BASIC_AUTHORIZATION = true;
        public static final boolean NEED_OL = true;
        public static final boolean ENABLE_GEO_BUFFER = true;
        /*Set TRUE to activate code that wait AF additional params for use btag de-eplink*/
        public static final boolean NEED_CHECK_AF_ADDITIONAL_PARAMS = false;
        //Check session every XXX milliseconds
        public static final int CHECK_SESSION_DURATION = 5 * 60 * 1000;
        /**
         * 15 * 60 * 1000 = 900000, which is 15 minutes if read as milliseconds. Session checks use
         * 5 * 60 * 1000 = 300000, and the tax status delay is 5 * 100 * 8 = 4000 ms.
         */
        public static final long ACTIVITY_IN_BACKGROUND = 15 * 60 * 1000;
        //delay in milliseconds to call update tax status
        public static final long TAX_STATUS_INTERVAL = 5 * 100 * 8;
        /*NEVER CHANGE values below*/
        public static String USER_NAME;
        /**
         * Neither credential is final or initialised here, so each reads null until something
         * assigns it.
         */
        public static String USER_PASSWORD;
        /**
         * A bare 15 with no unit attached, unlike TIME_GAP_FOR_GEO_CHECK, which is converted
         * explicitly.
         */
        public static final long GEO_CHECK_TIMEOUT = 15l;
        public static final String CUSTOM_URL = "casinocienj";
        public static final long AF_DELAY_TO_WAIT_ADDITIONAL_PARAMS = 3000;
        public static final String BUILD_IDENTIFIER = "CAESARS_PRO";
        /**
         * Not final and not initialised, so it starts at 0.
         */
        public static long DIALOG_SHOW_TIME_MILLIS;
    }

    public static class SiteCookie
    {
        /**
         * Each name holds its own text, but as a non-final static it can be reassigned at run
         * time.
         */
        public static String LG_CU_AID = "LG_CU_AID";
        public static String LG_AP_SID = "LG_AP_SID";
        public static String LG_CU_INF = "LG_CU_INF";
    }

    public static final String APPLICATION_ID = "com.dravotec.palottery";
    public static final String DATE_EDT = "EDT";
    public static final String DATE_EST = "EST";
    /**
     * TimeUnit conversion gives 10000 ms.
     */
    public static final long TIME_GAP_FOR_GEO_CHECK = TimeUnit.SECONDS.toMillis(10);

    public class OL
    {
        /**
         * Suffix is appended with no separator, giving "com.dravotec.palotteryPUSH_INTENT".
         */
        public static final String PUSH_INTENT = APPLICATION_ID + "PUSH_INTENT";
        /**
         * Same concatenation, giving "com.dravotec.palotteryPUSH_URL".
         */
        public static final String PUSH_URL = APPLICATION_ID + "PUSH_URL";
        public static final String NEED_SHOW_LINK_IN_BROWSER = APPLICATION_ID + "NEED_SHOW_LINK_IN_BROWSER";
    }

    public class AF
    {
        public static final String AF_BTAG = "btag";
    }

    public class IdStrings
    {
        public static final String BUILD_ID_PIT4 = "PIT4";
        public static final String BUILD_ID_PIT4_QA = "PIT4_QA";
    }
}
