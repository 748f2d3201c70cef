/*
 * Acts as the app's single model object: it loads an XML config, hands settings to the dynamic
 * config, gateway and push services, and receives their callbacks through the three delegate
 * interfaces. Config is read from a downloaded config.xml when one parses, else from a raw
 * resource, while gateway and push settings come from a separate static raw resource. The
 * constructor's order matters: static params are loaded before the services are configured, and
 * the app-update check runs before _storeAppId overwrites the stored version it compares against.
 * Login state follows an auth cookie, the push registration id is kept in SharedPreferences next
 * to the app versionCode, and most actions also log a Firebase Analytics event.
 */
package com.teldefen.mdinativeshelllib.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.androidquery.util.XmlDom;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.teldefen.mdimobilelib.IMdiDynamicConfigServiceDelegate;
import com.teldefen.mdimobilelib.ISgiMobileGatewayServiceDelegate;
import com.teldefen.mdimobilelib.ISgiPushNotificationServiceDelegate;
import com.teldefen.mdimobilelib.MdiDynamicConfigService;
import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdimobilelib.SgiMobileGatewayService;
import com.teldefen.mdimobilelib.SgiPushNotificationService;
import com.teldefen.mdinativeshelllib.NativeShellActivity;
import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.net.LinksDatabase;

import java.io.File;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

/**
 * Receives callbacks from the config, gateway and push services it creates. Getters that read
 * _xmlData rely on _loadParams having run, which the constructor ensures.
 */
public class NativeShellAppModel implements IMdiDynamicConfigServiceDelegate, ISgiMobileGatewayServiceDelegate, ISgiPushNotificationServiceDelegate {
    public final static String sgiNativeLibraryVersion = "1.0.20";

    /**
     * Active config parsed by _loadConfigData; replaced on every _loadParams call.
     */
    private XmlDom _xmlData;
    /**
     * Parsed static resource that supplies the sgiWebGateway and sgiPushService settings; reloaded
     * on each _loadParams.
     */
    private XmlDom _staticXmlConfigData;
    private Activity _activity;
    private INativeShellAppModelDelegate _delegate;
    private String _configUri;
    private String _imagesFolderUri;
    private String _homeUri;
    protected String _firstPageUri;
    /**
     * In minutes: updateResources() compares it with elapsed seconds divided by 60; 0 turns the
     * throttle off.
     */
    private int _minimumUpdateInterval;
    /**
     * Seconds since the epoch of the last update attempt, stored through an int cast; -1 means
     * none yet, which skips the throttle.
     */
    private long _lastUpdate;
    /**
     * Set to the creating activity's class by the constructor.
     */
    public static Class<? extends Activity> appClass;

    GoogleCloudMessaging gcm;
    private String _devicePushToken;
    private String _state;
    private MdiDynamicConfigService _configService;
    private SgiMobileGatewayService _sgiGatewayService;
    private SgiPushNotificationService _sgiPushService;
    private Boolean _loginStatus;
    private String _authCookieName;
    /**
     * Becomes true when a reload changes the host of the config URI or the home URI; the
     * constructor clears it after the first load.
     */
    public boolean _forceReloadOnUpdate;
    /**
     * Once a URI is entered by hand, automatic updateResources() calls return early; nothing shown
     * here sets it back to false.
     */
    private Boolean _isUsingManualConfig = false;
    /**
     * Config and home URIs from the previous _loadParams, kept only so the next load can compare
     * their hosts.
     */
    private String _oldConfigUrlString;
    private String _oldHomeUrlString;
    /**
     * Readable label for where the config URI came from, reported by getEnvironmentInfo.
     */
    private String _configUriSource;
    private int _splashScreenTimout;

    /**
     * Rebuilt from the config on each load that has an opsUri; otherwise the previous lists (or
     * null) remain.
     */
    public  List<String> _gameBaseUrls;
    public  List<String> _portraitGameBaseUrls;

    /**
     * Preferences key for the versionCode, written next to the registration id and by _storeAppId,
     * and read by _isAppNewlyUpdated.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Token from the Firebase instance-id listener; _registerInBackground reads it when its task
     * runs.
     */
    String fcmPushToken;

    private static NativeShellAppModel _instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static, so once a Play services error dialog has been shown, checkPlayServices returns false
     * for the rest of the process without checking again.
     */
    private static boolean googlePlayDialogDisplayed;

    private NativeShellAppModel(Activity activity, INativeShellAppModelDelegate delegate) {
        // Assigned before any service callback can ask for the shared instance; create assigns it
        // again with the same object.
        _instance = this;
        _activity = activity;
        _delegate = delegate;
        _lastUpdate = -1;
        _minimumUpdateInterval = 0;
        NativeShellAppModel.appClass = activity.getClass();

        _configService = new MdiDynamicConfigService(_activity, this);
        _configUriSource = "Local (from current config xml)";

        _sgiGatewayService = new SgiMobileGatewayService(_activity, this);
        _sgiPushService = new SgiPushNotificationService(_activity, this);

        // Must precede the two configure calls, which read their settings from this static data.
        _staticXmlConfigData = _loadStaticParams();
        _sgiPushService.configure(_extractSgiPushParams(_staticXmlConfigData));
        _sgiGatewayService.configure(_extractSgiGatewayParams(_staticXmlConfigData));

        // has the app been newly updated?  If so we need to rebuild
        //  anything that's been cached.
        if (_isAppNewlyUpdated()) {
            // Clears the active config and stores an empty registration id, so the listener below
            // sees "" and registers again after an app update.
            _appWasNewlyUpdated();
        }

        // Writes the current versionCode, so any _isAppNewlyUpdated check after this point returns
        // false until the next update.
        _storeAppId();
        _loadParams();
        // Starts cleared after the first load; only later reloads can set it.
        _forceReloadOnUpdate = false;

        //Init FirebaseAnalytics
        initFirebaseAnalytics();
        // Works only because initFirebaseAnalytics has already set mFirebaseAnalytics, which
        // sendFATrackingEvent dereferences.
        sendFATrackingEvent("General", "App_Launched", "Launched");

        //Firebase PushNotification
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // Runs asynchronously when Firebase delivers the token, so getPushToken
                        // may stay "" for a while after construction.
                        fcmPushToken = instanceIdResult.getToken();

                        Log.d("debug","FCM newToken =="+ fcmPushToken);
                       // Gives "" when no id is stored, or when an empty id was stored, as after
                       // an update or resetPushRegistrationId.
                       String regId = _getRegistrationId();

                        if (regId.isEmpty()) {
                            MdiUtils.log("push: regId is empty - registering... ");
                            // Sends fcmPushToken to the push backend; the id is persisted only
                            // when registerDeviceSucceeded is called back.
                            _registerInBackground();
                        } else {
                            _devicePushToken = regId;
                            MdiUtils.log("push: GCM regId already in use, no need to register (push token) = " + regId);
                        }
                    }
                });
    }

    /**
     * Must run before any sendFATrackingEvent call, since that method uses mFirebaseAnalytics
     * without a null check.
     */
    private void initFirebaseAnalytics(){
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Uses "None" as the screen name.
     */
    public void sendFATrackingEvent(String category,String action,String label ){
        sendFATrackingEvent (category,action,label,"None");
    }

    /**
     * The category becomes the event name and the action becomes the single parameter key, with
     * label as its value. For example, ("Push", "Push_Token_Registration_Failed", "Failed") logs
     * event "Push" with Push_Token_Registration_Failed = "Failed". The current screen is set
     * before the event is logged.
     */
    public void sendFATrackingEvent(String category,String action,String label,String screen){
            Log.d("debug","category=="+category+" action event=="+action+"  label="+label);
         Bundle params = new Bundle();
        params.putString(action,label);
        mFirebaseAnalytics.setCurrentScreen(_activity,screen,null);
        mFirebaseAnalytics.logEvent(category,params);

    }

    /**
     * Cast fails with ClassCastException if the model was created with another Activity subclass.
     */
    public NativeShellActivity getActivity() {
        return (NativeShellActivity) _activity;
    }

    /**
     * The service-specific overloads all return the same string as the no-argument version.
     */
    public String getUserAgentString(MdiDynamicConfigService configService) {
        return getUserAgentString();
    }

    @Override
    public void configUpdateInitiated() {
        sendFATrackingEvent("DynamicConfig", "Config_Update_Check_Initiated","Initiated");
    }

    @Override
    public void configUpdateFailed() {
        sendFATrackingEvent("DynamicConfig", "Config_Update_Check_Failed","Failed");
    }

    public String getUserAgentString(SgiPushNotificationService pushService) {
        return getUserAgentString();
    }

    public String getUserAgentString(SgiMobileGatewayService gatewayService) {
        return getUserAgentString();
    }

    /**
     * Keeps the delegate's base user agent up to the first " Mdi Native Shell" and appends the
     * custom string. For example, base "UA Mdi Native Shell S" is cut to "UA"; a base without the
     * marker is kept whole. Requires _xmlData to be loaded.
     */
    public String getUserAgentString() {
        String baseUserAgent = _delegate.getUserAgentBase(this);
        baseUserAgent = baseUserAgent.split(" Mdi Native Shell")[0];
        String customString = getCustomUserAgentAppendString();
        return baseUserAgent + customString;
    }

    /**
     * Needs _xmlData to be loaded. With prefix "P", suffix "S", package "com.x" and version "2.1"
     * this returns " P com.x v2.1 Mdi Native Shell S", and without a prefix " com.x v2.1 Mdi Native
     * Shell S". If the package lookup fails, the name part is just "Mdi Native Shell".
     */
    public String getCustomUserAgentAppendString() {
        String space = " ";
        String appName = "Mdi Native Shell";
        try {
            PackageInfo pInfo = _activity.getBaseContext().getPackageManager().getPackageInfo(_activity.getBaseContext().getPackageName(), 0);
            String version = pInfo.versionName;
            appName = _activity.getBaseContext().getPackageName() + " v" + version + " Mdi Native Shell";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String prefix = "";
        String suffix = "";

        // With no customUserAgent node the prefix and suffix stay empty, and the result is just a
        // space plus the app name.
        XmlDom userAgentNode = _xmlData.child("customUserAgent");
        if (userAgentNode != null) {
            prefix = userAgentNode.text("prefix");
            if (prefix == null) {
                prefix = "";
            }
            suffix = userAgentNode.text("suffix");
            if (suffix == null) {
                suffix = "";
            }
        }
        if (!suffix.equals("")) {
            suffix = space + suffix;
        }
        if (!prefix.equals("")) {
            // The leading space separates the prefix, or the app name when there is none, from
            // the base user agent that this string is appended to.
            prefix = space + prefix + space ;
        } else {
            prefix = space;
        }
        return  prefix + appName + suffix;
    }

    /**
     * Storing the empty id also writes the current versionCode through _storeRegistrationId.
     */
    private void _appWasNewlyUpdated() {
        MdiUtils.log("NativeShellAppModel._appWasNewlyUpdated");
        _configService.removeActiveConfig();
        resetPushRegistrationId();
    }

    /**
     * Only the first call builds the model; later calls ignore their arguments and return the
     * existing instance.
     */
    public static NativeShellAppModel create(Activity activity, INativeShellAppModelDelegate delegate) {
        if (_instance == null) {
            _instance = new NativeShellAppModel(activity, delegate);
        }
        return _instance;
    }

    /**
     * Null until create has been called.
     */
    public static NativeShellAppModel getSharedInstance() {
        return _instance;
    }

    public String getState() {
        return _state;
    }

    /**
     * The delegate is notified only when the == check sees a different reference.
     * updateLoginStatus passes string literals, so repeating the same result does not notify
     * again.
     */
    public void setState(String newState) {
        if (_state == newState) {
            return;
        }

        MdiUtils.log("NativeShellAppModel.setState");

        _state = newState;

        MdiUtils.log("new state is " + _state);
        _delegate.stateChanged(this);
    }

    /**
     * Never returns null; "" until a token is known.
     */
    public String getPushToken() {
        if (_devicePushToken == null) {
            return "";
        }
        return _devicePushToken;
    }

    /**
     * Order matters: the active config is dropped before the reload, and the stored id is cleared
     * before initPush. initPush therefore finds "" and only logs; no registration is started here.
     * The delegate is told last, after all params are in place.
     */
    public void resetConfig() {
        _configService.removeActiveConfig();
        _loadParams();
        _sgiPushService.configure(_extractSgiPushParams(_staticXmlConfigData));
        resetPushRegistrationId();
        initPush();

        _delegate.resourcesUpdated(this);
    }

    /**
     * Rereads the config without clearing anything, then lets the delegate refresh its resources.
     */
    public void updateFromConfig() {
        _loadParams();
        _delegate.resourcesUpdated(this);
    }

    /**
     * Needs a parseable config from either source; _xmlData is dereferenced immediately after
     * loading.
     */
    private void _loadParams() {
        _xmlData = _loadConfigData();
        MdiUtils.log(_xmlData.toString());

        Log.d("debug","Trigger loadParams");

        _configUri = _xmlData.text("configUri");
        _imagesFolderUri = _xmlData.text("imagesFolderUri");
        _homeUri = _xmlData.text("homeUri");
        _firstPageUri = _xmlData.text("firstPageUri");

        // The ops block runs only when opsUri is present. It publishes values into static fields
        // of LinksDatabase and Constants that other classes read.
        LinksDatabase.WEB_SITE_DOMEN = _xmlData.text("opsUri");
        if (LinksDatabase.WEB_SITE_DOMEN != null){

           LinksDatabase.WEB_SITE_DOMEN = _xmlData.text("opsUri");
            Log.d("debug","capture LinksDatabase.WEB_SITE_DOMEN=="+LinksDatabase.WEB_SITE_DOMEN);
            // For example, opsUri "host" gives the login URI "host/login/".
            LinksDatabase.WEB_SITE_DOMEN_LOGIN = LinksDatabase.WEB_SITE_DOMEN + "/login/";

            Constants.BuildConfigVar.USER_NAME = _xmlData.text("opsUserName");
            Constants.BuildConfigVar.USER_PASSWORD = _xmlData.text("opsPassword");
            _gameBaseUrls = new ArrayList<String>();

            // When opsUri is set, an opsGameBaseUrls node is expected; child() is dereferenced
            // directly.
            List<XmlDom> getGameBaseUrl_paramsNodes = _xmlData.child("opsGameBaseUrls").tags("gameBaseUri");
            for (XmlDom paramNode: getGameBaseUrl_paramsNodes ) {
                Log.d("debug","opsGameBaseUrls paramNode 1=="+paramNode.text().toString());
                _gameBaseUrls.add(paramNode.text().toString());
            }

            String  opsDialogShowTime = _xmlData.text("opsDialogShowTime");
            Log.d("debug","capture opsDialogShowTime 1=="+opsDialogShowTime);
            // Must be a whole number of seconds when opsUri is set; Long.parseLong throws
            // NumberFormatException otherwise. "5" becomes 5000 milliseconds.
            long showTime = Long.parseLong(opsDialogShowTime);
            Long DIALOG_SHOW_TIME_MILLIS = showTime*1000;
            Log.d("debug","capture opsDialogShowTime 2=="+ DIALOG_SHOW_TIME_MILLIS);
            Constants.BuildConfigVar.DIALOG_SHOW_TIME_MILLIS = DIALOG_SHOW_TIME_MILLIS;
            Log.d("debug","capture opsDialogShowTime 3=="+Constants.BuildConfigVar.DIALOG_SHOW_TIME_MILLIS);

            _portraitGameBaseUrls = new ArrayList<String>();

            List<XmlDom> gameBasePortraitUrl_paramsNodes = _xmlData.child("opsGameBasePortraitUrls").tags("gameBasePortraitUri");
            for (XmlDom portraitNode: gameBasePortraitUrl_paramsNodes ) {
                Log.d("debug","opsGameBaseUrls portraitNode 1=="+portraitNode.text().toString());
                _portraitGameBaseUrls.add(portraitNode.text().toString());
            }
        }

        // Seeds the state only on the first load, so reloads keep the current login state; falls
        // back to "loggedOut".
        if ((_state == null)) {
            _state = _xmlData.text("defaultState");
            if (_state == null) {
                _state = "loggedOut";
            }
        }

        // A missing tag means no throttle. A non-numeric value makes Integer.parseInt throw.
        if (_xmlData.text("minimumUpdateInterval") == null) {
            _minimumUpdateInterval = 0;
        } else {
            _minimumUpdateInterval = Integer.parseInt(_xmlData.text("minimumUpdateInterval"));
        }

        // A missing tag leaves this null, which makes updateLoginStatus do nothing.
        _authCookieName = _xmlData.text("authCookieName");
        _staticXmlConfigData = _loadStaticParams();

        // Must follow the _xmlData assignment, since it reads the domain tags from the new config.
        _gatherAuthCredentialsForWebServices();

        // Skipped on the first load, when no previous URIs exist. Example: the config host changes
        // from a.com to b.com while the home host stays the same, and the flag becomes true. If
        // either URI is malformed, the flag keeps its previous value.
        if ((_oldConfigUrlString != null) && (_oldHomeUrlString != null)) {
            try {
                URL oldConfigUrl = new URL(_oldConfigUrlString);
                URL newConfigUrl = new URL(_configUri);

                URL oldHomeUrl = new URL(_oldHomeUrlString);
                URL newHomeUrl = new URL(_homeUri);

                // if either of the hosts changes, then we need to force a reload
                _forceReloadOnUpdate = (!oldConfigUrl.getHost().equalsIgnoreCase(newConfigUrl.getHost()) || !oldHomeUrl.getHost().equalsIgnoreCase(newHomeUrl.getHost()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // Remembered for the host comparison on the next load.
        _oldConfigUrlString = _configUri;
        _oldHomeUrlString = _homeUri;
        // Falls back to 4000 when the tag is absent; a non-numeric value throws.
        if (_xmlData.text("splashScreenTimeout") != null) {
            _splashScreenTimout = Integer.parseInt(_xmlData.text("splashScreenTimeout"));
        }else {
            _splashScreenTimout = 4000;
        }

         }

    public int getSplashScreenTimout() {
     return _splashScreenTimout;
    }

    /**
     * Both services receive the same list of domain nodes from the active config.
     */
    private void _gatherAuthCredentialsForWebServices() {
        // prime the dynamic config service with domain / auth credentials
        List<XmlDom> domainNodes = _xmlData.tags("domain");
        _configService.setAuthCredentials(domainNodes);
        _sgiPushService.setAuthCredentials(domainNodes);
    }

    /**
     * A manual config URI stamps the attempt time and starts the download directly, skipping the
     * gateway. It also sets _isUsingManualConfig, so later automatic updates are skipped.
     */
    public void updateResources(String configUri, List<XmlDom> domainNodes) {
        MdiUtils.log("Updating config resources...");
        Date date = new Date();
        long timestamp = date.getTime() / 1000;
        _lastUpdate = (int)timestamp;
        _configService.updateConfigData(configUri, domainNodes);
        _isUsingManualConfig = true;
        _configUriSource = "Manually Entered (All future auto updates are now disabled)";
    }

    /**
     * Throttled path. For example, with an interval of 5 minutes and a last attempt 200 seconds
     * ago, 200 < 300, so the call returns. The first call (_lastUpdate -1) and an interval of 0
     * never skip. Otherwise it asks the gateway for the config URI, and the answer arrives in
     * getNativeShellConfigUriSucceeded or getNativeShellConfigUriFailed.
     */
    public void updateResources() {
        MdiUtils.log("NativeShellAppModel.updateResources");
        if (_isUsingManualConfig) {
            MdiUtils.log("Using a manually entered config, skipping update.");
            return;
        }
        if (_lastUpdate != -1) {
            Date date = new Date();
            long timestamp = date.getTime() / 1000;
            long delta = timestamp - _lastUpdate;

            if ((_minimumUpdateInterval > 0) && (delta < _minimumUpdateInterval * 60)) {
                MdiUtils.log("MinimumUpdateInterval is " + _minimumUpdateInterval + ", skipping update for now.");
                return;
            }
        }

        MdiUtils.log("Updating config resources...");
        Date date = new Date();
        long timestamp = date.getTime() / 1000;
        _lastUpdate = (int)timestamp;
        _sgiGatewayService.getNativeShellConfigUri();
    }

    /**
     * Gateway lookup failed, so the download still proceeds, using the URI from the current
     * config. An httpCode of 0 puts the error text into the status shown by getEnvironmentInfo.
     */
    public void getNativeShellConfigUriFailed(int httpCode, String error) {
        _configService.updateConfigData(_configUri, _xmlData.tags("domain"));
        _configUriSource = "Local (from current config xml)";

        if (httpCode == 0) {
            _configService.status = "Idle (" + error + ")";
        } else {
            _configService.status = "Idle (last attempt failed - see log output for details)";
        }
    }

    /**
     * Adopts the gateway's URI for this download and for getEnvironmentInfo; completion comes back
     * through configDataUpdated.
     */
    public void getNativeShellConfigUriSucceeded(String configUri) {
        _configUri = configUri;
        _configUriSource = "SGI Gateway";
        _configService.updateConfigData(configUri, _xmlData.tags("domain"));
    }

    public Boolean isConfigDataDownloaded() {
        return _configService.isConfigDataReady();
    }

    public Boolean isConfigUpdating() {
        return _configService.isUpdating();
    }

    /**
     * Called when the config service finishes a download. _loadParams then prefers the new
     * downloaded config.xml over the raw resource.
     */
    public void configDataUpdated() {
        MdiUtils.log("configDataUpdated");
        _loadParams();
        _delegate.resourcesUpdated(this);
        sendFATrackingEvent("DynamicConfig", "Config_Update_Check_Succeeded","Succeeded");
    }

    /**
     * Needs _state to be set, which _loadParams guarantees.
     */
    public void updateLoginStatus() {
        MdiUtils.log("NativeShellAppModel.updateLoginStatus");
        if (_authCookieName == null) {
            return;
        }
        MdiUtils.log("_authCookieName is " + _authCookieName);

        // Only the two settled states are re-evaluated; any other state is left alone.
        if (!_state.equals("loggedIn") && !_state.equals("loggedOut")) {
            // auth has not been completed, don't do anything yet
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Syncs the cookie store before reading cookies.
        CookieSyncManager.getInstance().sync();
        String cookieString = cookieManager.getCookie(_homeUri);
        MdiUtils.log("cookie " + cookieString);
        if (cookieString == null) {
            return;
        }

        // Splits the cookie header on ";" and keeps the first cookie whose name matches. For
        // example, "sid=abc; auth=xyz" with _authCookieName "sid" matches the first entry.
        String[] cookies = Pattern.compile(";").split(cookieString);
        HttpCookie authCookie = null;
        for (int i = 0; i < cookies.length; i++) {
            HttpCookie httpCookie = HttpCookie.parse(cookies[i]).get(0);
            MdiUtils.log(httpCookie.getName());
            if (httpCookie.getName().equals(_authCookieName)) {
                authCookie = httpCookie;
                break;
            }
        }

        // A missing or expired auth cookie means logged out; setState then notifies the delegate
        // only if the state changes.
        if ((authCookie == null) || authCookie.hasExpired()) {
            _loginStatus = false;
        } else {
            _loginStatus = true;
        }
        setState((!_loginStatus) ?"loggedOut" : "loggedIn" );
    }

    public INativeShellAppModelDelegate get_delegate() {
        return _delegate;
    }

    public void set_delegate(INativeShellAppModelDelegate delegate) {
        this._delegate = delegate;
    }

    /**
     * Returns an empty map when the static config has no sgiWebGateway node. Otherwise every key
     * is put, carrying whatever text() gives for an absent tag.
     */
    private HashMap<String, String> _extractSgiGatewayParams(XmlDom paramNode) {
        XmlDom gateWayParamsNode = paramNode.tag("sgiWebGateway");
        HashMap<String, String> infoParams = new HashMap<String, String>();
        if (gateWayParamsNode == null) {
            return infoParams;
        }

        infoParams.put("baseUri", gateWayParamsNode.text("baseUri"));
        infoParams.put("appId", gateWayParamsNode.text("appId"));
        infoParams.put("lotteryId", gateWayParamsNode.text("lotteryId"));
        infoParams.put("sharedKey", gateWayParamsNode.text("sharedKey"));
        infoParams.put("saveBucketName", gateWayParamsNode.text("saveBucketName"));
        infoParams.put("useConfigUriRouting", gateWayParamsNode.text("useConfigUriRouting"));
        return infoParams;
    }

    /**
     * Same pattern as the gateway extraction, with only baseUri and registerVerb.
     */
    private HashMap<String, String> _extractSgiPushParams(XmlDom paramNode) {
        XmlDom pushParamsNode = paramNode.tag("sgiPushService");
        HashMap<String, String> params = new HashMap<String, String>();
        if (pushParamsNode == null) {
            return params;
        }

        params.put("baseUri", pushParamsNode.text("baseUri"));
        params.put("registerVerb", pushParamsNode.text("registerVerb"));
        return params;
    }

    /**
     * Device info reported by the gateway service; getEnvironmentInfo reads its deviceRegId entry.
     */
    public HashMap<String, String> getSgiGatewayInfo() {
        if (_sgiGatewayService != null) {
            return _sgiGatewayService.getDeviceInfo();
        }

        return null;
    }

    /**
     * The delegate must return a non-null name, because equals is called on it; "" selects
     * "static_config". Any failure to find or parse the resource is printed and yields null.
     */
    private XmlDom _loadStaticParams() {
        String name = _delegate.willLoadStaticConfigData(this);
        if (name.equals("")) {
            name = "static_config";
        }
        XmlDom resParamsData = null;

        try {
            int resId = MdiUtils.getResourceIdByName(_activity.getPackageName(), "raw", name);
            resParamsData = new XmlDom(_activity.getResources().openRawResource(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resParamsData;
    }

    /**
     * Prefers the downloaded config.xml; a SAXException while parsing it falls through to the raw
     * resource. That resource is named by the delegate, or "config" when the delegate returns "".
     */
    private XmlDom _loadConfigData() {
        String name = _delegate.willLoadConfigData(this);
        if (name.equals("")) {
            name = "config";
        }
        XmlDom resParamsData = null;

        File downloadedConfigFile = _configService.getDownloadedFile("config.xml");
        if (downloadedConfigFile != null) {
            try {
                String fileContents = MdiUtils.readFileText(downloadedConfigFile);
                return new XmlDom(fileContents);
            } catch (SAXException e){
                e.printStackTrace();
            }
        }

        try {
            int resId = MdiUtils.getResourceIdByName(_activity.getPackageName(), "raw", name);
            resParamsData = new XmlDom(_activity.getResources().openRawResource(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resParamsData;
    }

    /**
     * Both pause and destroy cancel any config download in progress.
     */
    public void onAppPause() {
        _configService.cancelUpdate();
    }

    public void onAppDestroy() {
        _configService.cancelUpdate();
    }

    public XmlDom getData() {
        return _xmlData;
    }

    /**
     * Returns the named child of the active config, or whatever child() gives when it is absent.
     */
    public XmlDom getData(String tagName) {
        return _xmlData.child(tagName);
    }

    public String getImagesFolderUri() {
        return _imagesFolderUri;
    }

    public String getHomeUri() {
        return _homeUri;
    }

    /**
     * Builds the data for a choice of config environments: parallel url and title arrays plus the
     * index of the current config URI. Without an environments node there is one "DEFAULT" entry
     * for the current URI at index 0.
     */
    public HashMap<String, Object> getConfigEnviros() {
        HashMap<String, Object> result = new HashMap<String, Object>();

        XmlDom environmentNode = _xmlData.child("environments");
        if (environmentNode == null) {
            String[] radioTitles = new String[]{"DEFAULT"};
            String[] radioUrls = new String[]{_configUri};
            result.put("urls", radioUrls);
            result.put("titles", radioTitles);
            result.put("curConfigUrlIndex", 0);
            return result;
        }

        List<XmlDom> envNodes = environmentNode.children("configUri");
        String[] radioUrls = new String[envNodes.size()];
        String[] radioTitles = new String[envNodes.size()];
        int i = 0;
        Integer curConfigUrlIndex = 0;

        // A title attribute is optional; without one the URL doubles as the title. Example: two
        // entries, the second equal to _configUri, give index 1. If none match, the index stays 0;
        // if several match, the last one wins.
        for (XmlDom node :  envNodes) {
            radioUrls[i] = node.text();
            if (node.attr("title") != null) {
                radioTitles[i] = node.attr("title");
            } else {
                radioTitles[i] = radioUrls[i];
            }

            if (radioUrls[i].equals(_configUri)) {
                curConfigUrlIndex = i;
            }
            i++;
        }

        result.put("urls", radioUrls);
        result.put("titles", radioTitles);
        result.put("curConfigUrlIndex", curConfigUrlIndex);
        return result;
    }

    public String getFirstPageUri(){
            return _firstPageUri;
    }


    public String getDeviceUdid() {
        return Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Adopts a stored id as the push token; an empty id is only logged and does not start a
     * registration here.
     */
    public void initPush() {
        MdiUtils.log("NativeShellAppModel._initPush");
       String regId = _getRegistrationId();

        if (regId.isEmpty()) {
            MdiUtils.log("push: regId is empty - registering... ");
        } else {
            _devicePushToken = regId;
            MdiUtils.log("push: GCM regId already in use, no need to register (push token) = " + regId);
        }
    }

    /**
     * Returns true only when Play services are available. A user-recoverable error sets the static
     * flag before showing the dialog, so the dialog appears at most once. An Error thrown while
     * showing it is caught and logged.
     */
    public boolean checkPlayServices() {
        MdiUtils.log(this, "checkPlayServices");
        if (NativeShellAppModel.googlePlayDialogDisplayed) {
            MdiUtils.log(this, "GooglePlayDialogDisplayed is now true - skipping dialog.");
            return false;
        }

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_activity.getBaseContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                NativeShellAppModel.googlePlayDialogDisplayed = true;
                try {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, _activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } catch (Error e) {
                    MdiUtils.log(this, "checkPlayServices error..." + e);
                }
            } else {
                MdiUtils.log("Push on this device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the id together with the current versionCode, which marks the stored id as belonging
     * to this build. commit writes synchronously.
     */
    private void _storeRegistrationId(String regId) {
        SharedPreferences prefs = getPreferences();
        int appVersion = _getAppVersion();
        MdiUtils.log("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * "" means "register again": either nothing or "" was stored, or the stored versionCode
     * differs from the running build.
     */
    private String _getRegistrationId() {
        SharedPreferences prefs = getPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            MdiUtils.log("Registration not found.");
            return "";
        }

        if (_isAppNewlyUpdated()) {
            return "";
        }

        return registrationId;
    }

    /**
     * A missing version entry defaults to Integer.MIN_VALUE, which no real versionCode equals, so
     * a first install also counts as newly updated.
     */
    private Boolean _isAppNewlyUpdated() {
        SharedPreferences prefs = getPreferences();
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = _getAppVersion();
        if (registeredVersion != currentVersion) {
            MdiUtils.log("App version changed. App has been updated.");
            return true;
        }
        return false;
    }

    /**
     * Opens the same preferences file as getPreferences, since both use the delegate's app name.
     */
    private void _storeAppId() {
        SharedPreferences prefs = _activity.getSharedPreferences(_delegate.getAppName(this), Context.MODE_PRIVATE);
        int appVersion = _getAppVersion();
        MdiUtils.log("Saving app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * doInBackground runs on a worker thread. It sets the push token and sends it to the push
     * service, whose result arrives through registerDeviceSucceeded or registerDeviceFailed.
     * onPostExecute only logs, back on the main thread.
     */
    private void _registerInBackground() {
        NativeShellAppModel me = this;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "Push: Device registered, registration ID=" + fcmPushToken;
                me._devicePushToken = fcmPushToken;
                me._sendRegistrationIdToBackend(fcmPushToken);
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                MdiUtils.log(this, msg);
            }
        };

        task.execute(null, null, null);
    }

    /**
     * Turns a failed package lookup into an unchecked RuntimeException, so callers never see a
     * checked exception.
     */
    private int _getAppVersion() {
        Context context = _activity.getBaseContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Private preferences file named by the delegate's getAppName; it holds the registration id,
     * versionCode and first-page flag.
     */
    public SharedPreferences getPreferences() {
        return _activity.getSharedPreferences(_delegate.getAppName(this), Context.MODE_PRIVATE);
    }

    /**
     * Only hands the token to the push service; no local state changes until the service calls
     * back.
     */
    private void _sendRegistrationIdToBackend(String deviceToken) {
        _sgiPushService.registerDevice(deviceToken);
    }

    public String getDeviceUdid(SgiPushNotificationService pushService) {
        return Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty map when there are no cookies for the home URI. With duplicate cookie
     * names, the later entry wins.
     */
    public HashMap<String,String> getExtraParams(SgiPushNotificationService pushService) {
        HashMap<String,String> extraParams = new HashMap<String,String>();
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(_homeUri);
        if (cookieString == null) {
            return extraParams;
        }

        String[] cookies = cookieString.split(";");
        for (String cookie : cookies) {
            // Each cookie is split into a name and a value. For example
            // "a=b; c=d" gives {"a": "b", " c": "d"}, where the second key keeps the space that
            // followed ";". The limit 2 splits at the first "=" only, so "a=" gives {"a": ""} and
            // "a=b==" gives {"a": "b=="}.
            String[] kvpair = Pattern.compile("=").split(cookie, 2);
            extraParams.put(kvpair[0], kvpair[1]);
        }

        return extraParams;
    }

    /**
     * Returns the raw cookie header for the home URI, which may be null.
     */
    public String getCookies(SgiPushNotificationService pushService) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(_homeUri);
    }

    public void registerDeviceFailed(SgiPushNotificationService pushService, int httpCode, String error) {
        MdiUtils.log(this, "registerDeviceFailed: " + error);
        Log.d("debug","Push_Token_Registration_Failed");
        sendFATrackingEvent("Push", "Push_Token_Registration_Failed","Failed");
    }

    /**
     * Stores the id returned by the push service, together with the current versionCode, so the
     * next launch skips registration.
     */
    public void registerDeviceSucceeded(SgiPushNotificationService pushService, String registrationId) {
        MdiUtils.log(this, "registerDeviceSucceeded - storing id");
        Log.d("debug","Push_Token_Registration_Succeeded");
        _storeRegistrationId(registrationId);
        sendFATrackingEvent("Push", "Push_Token_Registration_Succeeded","Succeeded");
    }

    /**
     * An empty stored id makes _getRegistrationId return "", which triggers a new registration on
     * the next launch.
     */
    public void resetPushRegistrationId() {
        //store empty id as current registration id
        _storeRegistrationId("");
    }


    /**
     * A LinkedHashMap keeps the insertion order, so entries come out in the order they are added.
     * A null activity gives an empty map.
     */
    public Map<String, String> getEnvironmentInfo() {
        Map<String, String> environmentInfo = new LinkedHashMap<String, String>();

        if (_activity == null) {
            return environmentInfo;
        }

        try {
            PackageInfo pInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            environmentInfo.put("App Name", pInfo.packageName);
            environmentInfo.put("App Version", pInfo.versionName);
            environmentInfo.put("SGI Native Shell Lib", NativeShellAppModel.sgiNativeLibraryVersion);
            environmentInfo.put("MDI Mobile API Lib", "1.0.29");
            environmentInfo.put("Current Home Page", _homeUri);
            environmentInfo.put("Dynamic Config Status", _configService.status);
            // _lastUpdate is in seconds, so it is multiplied by 1000 for Date; -1 or 0 show as
            // "---".
            environmentInfo.put("Last Config Update Attempt", (_lastUpdate <= 0) ? "---" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(_lastUpdate * 1000L)) );
            environmentInfo.put("Config URL", _configUri);
            environmentInfo.put("Config URI was retrieved from", _configUriSource);
            environmentInfo.put("Push Token", getPushToken());
            environmentInfo.put("UDID", getDeviceUdid());

            HashMap<String,String> sgiGatewayDevInfo = getSgiGatewayInfo();
            // Empty when the gateway reports no deviceRegId.
            environmentInfo.put("SGI Gateway Device ID", (sgiGatewayDevInfo == null || !sgiGatewayDevInfo.containsKey("deviceRegId")) ? "" : sgiGatewayDevInfo.get("deviceRegId"));
        } catch (PackageManager.NameNotFoundException e) {
            MdiUtils.log("NativeShellAppModel: Unable to populate environment info!");
        }

        return environmentInfo;
    }

    public boolean getHasFirstPageBeenDisplayed() {
        return _activity.getSharedPreferences(_delegate.getAppName(this), Context.MODE_PRIVATE).getBoolean("FIRST_PAGE_DISPLAYED", false);
    }

    /**
     * Writes the flag only the first time; later calls just read it.
     */
    public void pageWasDisplayed(){
        if(!getHasFirstPageBeenDisplayed()){
            firstPageWasDisplayed();
        }
    }

    public void firstPageWasDisplayed() {
        SharedPreferences prefs = _activity.getSharedPreferences(_delegate.getAppName(this), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FIRST_PAGE_DISPLAYED", true);
        editor.commit();
    }

    public void scanStarted() {
        sendFATrackingEvent("Scanner", "Scanning_Initiated","Initiated","Scanner");
    }

    /**
     * Checked in this order: a USER_CANCELLED status counts as canceled, then an empty result text
     * as failure. Everything else counts as success, including a null text with any other status.
     */
    public void scanResultReceived(String resultText, String resultStatus) {

        if (resultStatus != null && resultStatus.equals("USER_CANCELLED")) {
            sendFATrackingEvent("Scanner", "Scanning_Canceled","Canceled","Scanner");
        } else if (resultText != null && resultText.equals("")) {
            sendFATrackingEvent("Scanner", "Scanning_Failure","Failure","Scanner");
        } else {
            sendFATrackingEvent("Scanner", "Scanning_Success","Success","Scanner");
        }
    }

    public void autoAuthLoggedInUser() {
        sendFATrackingEvent("Auto Auth", "Auto_AuthSuccess","Success");
    }

    /**
     * Always returns ""; the preferences file name comes from the delegate's getAppName instead.
     */
    protected String _getAppName() {
        return "";
    }
}
