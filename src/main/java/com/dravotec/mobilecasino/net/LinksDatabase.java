/*
 * Central string constants for the app's URLs: request query suffixes with %s slots for
 * String.format, bundled asset pages, website path suffixes and the site domain that is set at
 * runtime.
 */
package com.dravotec.mobilecasino.net;

public class LinksDatabase {  

    public static class RequestingSuffixes {
        public static final String SERVER_REQUEST = "native/?nativeApp=true";
        /**
         * Example: String.format(SESSION_DURATION, "abc") gives "request=getSessionTime&sid=abc".
         */
        public static final String SESSION_DURATION = "request=getSessionTime&sid=%s";
        public static final String GEO_CHECK = "request=geocheck&sid=%s&packet=%s";
        public static final String GEO_LICENSE = "request=geoLicense&sid=%s";
    }

    /**
     * Static and non-final, so it is assigned at runtime. At class load it is still null, so
     * WEB_SITE_DOMEN_LOGIN starts as "null/login/" until it is reassigned.
     */
    public static String WEB_SITE_DOMEN;
    /**
     * Set again from WEB_SITE_DOMEN whenever the config assigns the domain.
     */
    public static String WEB_SITE_DOMEN_LOGIN = WEB_SITE_DOMEN + "/login/";

    public static class TemplatePages {
        public static final String CONNECTION_ERROR_PAGE = "file:///android_asset/connection-error.html";
        public static final String GEO_CHECK_PAGE = "file:///android_asset/geocheck.html";
        public static final String GEO_CHECK_TIME_OUT = "file:///android_asset/geocheck_timeout.html";
    }

    /**
     * The suffixes differ in leading and trailing slashes: FREE_GAME has none in front while
     * REAL_GAME does, so code joining them must match each one's form.
     */
    public static class WebsiteSuffixes {
        public static final String SUFIX_NATIVE_APP = "nativeApp";

        public static final String SUFIX_LOBBYURL = "lobbyurl";
        public static final String FREE_GAME = "play/free/";
        public static final String REAL_GAME = "/play/real/";
        public static final String MANUAL_GEO_CHECK = "/account/geocheck-manual/";
        public static final String LOG_OUT = "logout/";
        public static final String LOGIN_READY = "/login/ready/";
        public static final String SIGNUP_READY = "/signup/ready/";
        public static final String WELCOME_BACK = "login/welcome-back/";
        public static final String CASHIER_DEPOSIT_SUCCESS = "/cashier/deposit/success/";
    }
}
