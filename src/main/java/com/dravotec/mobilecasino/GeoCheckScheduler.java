/*
 * Runs repeated location checks for a user in a real-money game and decides whether a real-game
 * URL may load. A check starts from startGeoCheck or from an alarm broadcast to
 * GeoCheckTriggerReceiver, and runGeoCheck then uses GetLicenceTask to fetch a license over HTTP.
 * With that license, mVelveTecTask.triggerGeolocation is called, and the listener callbacks pass
 * the resulting packet to GeoCheckTask. GeoCheckTask posts the packet to the server, and on
 * success it sets mNextCheckTime and arms the next alarm. The singleton's shared fields
 * (mNextCheckTime, isInRealGame, allowExecute, mUrl) tie these steps together, and init and
 * setCredential must be called before checks can run.
 */
package com.dravotec.mobilecasino;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.velvetec.client.VelveTecClientDeviceConfigListener;
import com.velvetec.client.VelveTecClientException;
import com.velvetec.client.VelveTecClientListener;
import com.velvetec.client.IVelveTecClient;
import com.dravotec.mobilecasino.helpers.ErrorHandlerHelper;
import com.dravotec.mobilecasino.helpers.PeriodicRequestsHelper;
import com.dravotec.mobilecasino.net.HttpRequestHelper;
import com.dravotec.mobilecasino.net.LinksDatabase;
import com.dravotec.mobilecasino.net.models.DismissGeoDialogEvent;
import com.dravotec.mobilecasino.net.models.DismissPopUpEvent;
import com.dravotec.mobilecasino.net.models.GeoCheckSuccessEvent;
import com.dravotec.mobilecasino.net.models.LoadMainPage;
import com.dravotec.mobilecasino.services.TaxEventsSchedulerService;
import com.dravotec.mobilecasino.user.GeoCheckUtils;

import java.util.Date;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both client listener interfaces so that recreateVelveTecTask can register this same
 * object for location results, failures and device-config events.
 */
public class GeoCheckScheduler implements VelveTecClientListener, VelveTecClientDeviceConfigListener {

    /**
     * Broadcast by the alarm that getGeoChekPendingIntent arms; the receiver treats it as the
     * periodic timer tick.
     */
    private static final String GEO_CHECK_TRIGGER_ACTION = "com.dravotec.palottery.GEO_CHECK_TRIGGER_ACTION";
    /**
     * Public so other app code can ask for an immediate re-check. The receiver is registered as
     * not exported, so it takes this action only from broadcasts sent inside the app.
     */
    public static final String RE_GEO_CHECK_TRIGGER_ACTION = "com.dravotec.palottery.RE_GEO_CHECK_TRIGGER_ACTION";

    private static GeoCheckScheduler instance;
    private Context context;
    private GetLicenceTask mGetLicenceTask;
    /**
     * Wall-clock time in milliseconds for the next check. resetGeoCheckTimers sets it to 0, and
     * stopLogic sets it to -1 to mark that no check is valid, which makes isAllowRedirect block
     * the next real-game load.
     */
    private long mNextCheckTime;
    /**
     * Real-game URL that isAllowRedirect held back. GeoCheckTask releases it in a
     * GeoCheckSuccessEvent once a check passes, then sets it back to null.
     */
    private String mUrl;
    private String mUrlCopy;
    /**
     * Set by GetLicenceTask or setmLicense, and passed to triggerGeolocation on every run.
     */
    private String mLicense;
    private String mUserId;
    private String mSessionKey;
    private boolean isInRealGame;
    private INativeAppError mNativeAppError;
    /**
     * Gate checked by onGeolocationFailed and by the alarm receiver. stop() clears it, while
     * startGeoCheck, onResume and sheduleNextGeoCheck set it again; volatile because AsyncTask
     * callbacks and background work touch this object from different threads.
     */
    private volatile boolean allowExecute = true;
    private GeoCheckTriggerReceiver mGeoCheckTriggerReceiver;
    /**
     * Reason passed with each geolocation request. It starts as launch, the receiver moves it to
     * in-game or re-geo, and stop() resets it to launch.
     */
    private String velveTecReasonMsg = VelveTecReason.REAL_PLAY_LAUNCH;

    //if geo open dialog and change on open to lobby then isAllowRedirect
    private boolean needCancelLoadGame = false;
    private VelveTecTask mVelveTecTask;
    private GeoCheckTask mGeoCheckTask;

    /**
     * Only builds the location task; the context field itself is first assigned by init right
     * after construction.
     */
    private GeoCheckScheduler(Context context) {
        recreateVelveTecTask(context);
    }

    public void setmNativeAppError(INativeAppError mNativeAppError) {
        this.mNativeAppError = mNativeAppError;
    }

    /**
     * Each call replaces the task, binding it to the given context. It also registers this
     * scheduler as both listeners, so any earlier task no longer has its callbacks routed here.
     */
    public void recreateVelveTecTask(Context context) {
        mVelveTecTask = VelveTecTask.newInstance(context).setListener(this);
        mVelveTecTask.setDeviceConfigEventListener(this);
    }

    public static synchronized void init(Context context, INativeAppError nativeAppError) {
        if (instance == null) {
            instance = new GeoCheckScheduler(context);
        }
        // On every call, the context and error handler are replaced even if the instance already
        // exists; a receiver registered on the previous context is unregistered from it first.
        // The VelveTecTask keeps the context it was built with until recreateVelveTecTask is
        // called.
        instance.unregisterGeoCheckReceiver();
        instance.context = context;
        instance.mNativeAppError = nativeAppError;
    }

    /**
     * Throws if init has not run yet. The alarm receiver calls this on every broadcast, so init
     * must come before the first alarm or re-geo broadcast.
     */
    public static synchronized GeoCheckScheduler getInstance() {
        if (instance == null) {
            throw new NullPointerException("You should init instance before using");
        }
        return instance;
    }

    /**
     * The three reason strings used: launch for the first check before a game, in-game for timer
     * checks during play, and re-geo for checks requested with RE_GEO_CHECK_TRIGGER_ACTION.
     */
    public static class VelveTecReason {
        public static final String REAL_PLAY_LAUNCH = "RealPlayLaunch";
        public static final String REAL_PLAY_IN_GAME = "RealPlay";
        public static final String REAL_PLAY_RE_GEO = "RealPlayReGeo";
    }

    @Override
    public boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> locationServiceTypes) {
        // Clears the running flag first so a later runGeoCheck is not skipped by its isRunning
        // guard.
        mVelveTecTask.setRunning(false);
        String message;
        // A null set, or one without the wifi/mobile-network type, falls through to the GPS
        // message.
        if (locationServiceTypes != null && locationServiceTypes.contains(IVelveTecClient.LocationServiceType.WIFI_AND_MOBILE_NETWORK_LOCATION)) {
            message = context.getString(R.string.geo_comply_wifi_location);
        } else {
            message = context.getString(R.string.geo_comply_gps_location);
        }
        if (mNativeAppError != null) {
            mNativeAppError.showErrorOnUIThread(context.getString(R.string.geo_comply_alert_location_title), message);
        }
        return true;
    }

    @Override
    public void onGeolocationAvailable(String packet) {
        Log.d("debug", "onGeolocationAvailable");
        // The running flag is cleared even when the packet is ignored below, so the next timer
        // tick can start a new request.
        mVelveTecTask.setRunning(false);
        if (!isInRealGame) {
            Log.d("debug", "OnGeolocationAvailable. Not in Real game.");
        } else {
            // Only a task in RUNNING state blocks a new one; a task still queued on the serial
            // executor does not count here.
            if (!isGeoCheckTaskRunning()) {
                Log.d("debug", "OnGeolocationAvailable. In Real game. mGeoCheckTask.execute()");
                mGeoCheckTask = new GeoCheckTask();
                // The packet becomes params[0] in doInBackground. SERIAL_EXECUTOR runs these tasks
                // one at a time in submit order.
                mGeoCheckTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, packet);
            }
        }
    }

    @Override
    public void onGeolocationFailed(com.velvetec.client.Error error, String message) {
        mVelveTecTask.setRunning(false);

        //we must handle error only if flag not setFalse
        if (allowExecute) {
            Log.d("debug", "VelveTec error. Code: " + error.getCode() + ". " + message);

            // For the three license errors, a fresh license fetch and geolocation are started. The
            // switch has no break but ends here, so the error dialog and the scheduler stop below
            // still follow for these codes as well.
            switch (error) {
                case LICENSE_EXPIRED:
                case INVALID_LICENSE_FORMAT:
                case CLIENT_LICENSE_UNAUTHORIZED:
                    runGeoCheck();
            }

            if (mNativeAppError != null) {
                mNativeAppError.showErrorOnUIThread(context.getString(R.string.error_occurred),
                        String.format(context.getString(R.string.sorry_something_went_wrong),
                                String.valueOf(error.getCode())));
                PeriodicRequestsHelper.getInstance().stopAllSchedullers(context);

            }

        } else {
            Log.d("debug", "OnGeolocationFailed. GeoCheck was cancelled. Error won't be handled");
        }
    }

    /**
     * Three guards must pass: credentials set, no geolocation request in flight, and no license
     * fetch RUNNING. Geolocation itself only starts in GetLicenceTask.onPostExecute after the
     * license arrives.
     */
    private void runGeoCheck() {

        if (!isValidUserCredentials()) {
            return;
        }

        if (mVelveTecTask.isRunning()) {
            return;
        }

        if (!isGetLicenceTaskRunning()) {
            mGetLicenceTask = new GetLicenceTask();
            mGetLicenceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    public void startGeoCheck(String velveTecReason) {
        // The reason is stored before the credential check, so it takes effect even when this call
        // returns early.
        this.velveTecReasonMsg = velveTecReason;

        if (!isValidUserCredentials()) {
            return;
        }
        // Registering the receiver and re-enabling execution here let alarm ticks and failure
        // callbacks be handled again after an earlier stop().
        registerGeoCheckReceiver();
        setAllowExecute(true);
        if (!isValidUserCredentials()) {
            return;
        }

        if (mVelveTecTask.isRunning()) {
            Log.d("debug", "skip to runGeoCheck again, mVelveTecTask is running: " + mVelveTecTask.isRunning());
            return;
        }

        runGeoCheck();
    }

    /**
     * Only null values fail; empty strings pass. On failure, three sticky events are posted so
     * that subscribers registering later still receive them, sending the UI back to the main page
     * and closing the geo dialog and pop-up.
     */
    private synchronized boolean isValidUserCredentials() {
        if (mUserId == null || mSessionKey == null) {
            Log.d("debug", "mUserID and SessionKey cannot be null");
            EventBus.getDefault().postSticky(new LoadMainPage());
            EventBus.getDefault().postSticky(new DismissGeoDialogEvent());
            EventBus.getDefault().postSticky(new DismissPopUpEvent());
            return false;
        }
        return true;
    }

    /**
     * Both values are stored as given. If either is null, every later run is turned away by
     * isValidUserCredentials.
     */
    public void setCredential(String userId, String sessionKey) {
        this.mUserId = userId;
        this.mSessionKey = sessionKey;
    }

    /**
     * Only the pending alarm is cancelled; running tasks, the registered receiver and allowExecute
     * stay as they are.
     */
    public void onPause() {
        Log.d("debug", "Attempt to pause GeoCheckScheduler");
        cancelNextGeoCheck();
    }

    private void cancelNextGeoCheck() {
        Log.d("debug", "GeoCheckScheduler - cancelNextGeoCheck()");
        checkContextAndThrow();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel matches by PendingIntent equality, and getGeoChekPendingIntent
        // rebuilds the same action and request code, so this removes the armed alarm.
        alarmManager.cancel(getGeoChekPendingIntent());
    }

    public void stop() {
        Log.d("debug", "GeoCheckScheduler - stop()");
        // Cancels the alarm first, then forbids execution so that a late failure callback or a
        // broadcast already in flight is ignored. Running AsyncTasks are not cancelled here.
        onPause();
        setAllowExecute(false);

        setIsInGame(false);
        velveTecReasonMsg = VelveTecReason.REAL_PLAY_LAUNCH;
        unregisterGeoCheckReceiver();
        TaxEventsSchedulerService.cancelTaxService(context);
    }

    private void registerGeoCheckReceiver() {
        // Unregistering first keeps at most one receiver instance registered through this
        // scheduler, even when start and resume are called repeatedly.
        unregisterGeoCheckReceiver();
        mGeoCheckTriggerReceiver = new GeoCheckTriggerReceiver();
        IntentFilter filter = new IntentFilter(GEO_CHECK_TRIGGER_ACTION);
        filter.addAction(RE_GEO_CHECK_TRIGGER_ACTION);
        ContextCompat.registerReceiver(context, mGeoCheckTriggerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Log.d("debug", "GeoCheckReceiver - registerGeoCheckReceiver()");
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver not registered on that
     * context; such errors are only logged. The finally block clears the field in every case.
     */
    private void unregisterGeoCheckReceiver() {
        try {
            if (mGeoCheckTriggerReceiver != null) {
                context.unregisterReceiver(mGeoCheckTriggerReceiver);
                Log.d("debug", "unregisterGeoCheckReceiver()");
            }
        } catch (Exception e) {
            Log.d("debug", "Geo check receiver unregister failed", e);
        } finally {
            mGeoCheckTriggerReceiver = null;
        }
    }

    public void onResume() {
        Log.d("debug", "GeoCheck - onResume()");
        // The receiver is registered again whether or not a game is active, so a re-geo broadcast
        // can still be handled in the lobby.
        registerGeoCheckReceiver();
        if (isInRealGame) {
            setAllowExecute(true);
            Log.d("debug", "Attempt to resume GeoCheck is successful");
            // The alarm is armed for the stored mNextCheckTime. If that time is already past, for
            // example 0 after login or -1 after a failed check, AlarmManager fires at once and a
            // check runs right away.
            sheduleNextGeoCheck();
            TaxEventsSchedulerService.startTaxService(context, mSessionKey);
        } else {
            Log.d("debug", "User left real game. Attempt to resume GeoCheck is failed.");
            PeriodicRequestsHelper.getInstance().stopAllSchedullers(context);
        }
    }

    /**
     * Sends a location packet to the server and reads the verdict. doInBackground returns the
     * exception that ended it, or null, and it leaves responseCode and redirectUrl in fields for
     * onPostExecute on the main thread.
     */
    public class GeoCheckTask extends AsyncTask<String, Void, Exception> {

        private int responseCode;

        private String redirectUrl;

        @Override
        protected Exception doInBackground(String... params) {

            Log.d("debug", "\n>>>>>>>>>>>>>> GeoCheckTask >>>>>>>>>>>>>>\n");

            final String url = LinksDatabase.WEB_SITE_DOMEN + LinksDatabase.RequestingSuffixes.SERVER_REQUEST;
            // The session key and the packet from params[0] are placed into the geo-check
            // parameter template.
            String urlParameters = String.format(LinksDatabase.RequestingSuffixes.GEO_CHECK, mSessionKey, params[0]);
            Log.d("debug", "GeoRequest request started url =" + url);

            try {
                final String response = new HttpRequestHelper().executePost(url, urlParameters);
                Log.d("debug", ">>> Result of checking license in portal: " + response);

                if (response == null) {
                    throw new Exception("Empty response");
                }

                final JSONObject jsonResponse = new JSONObject(response);
                // A missing or non-numeric responseCode becomes -2, which onPostExecute treats
                // like any other non-zero failure code.
                responseCode = jsonResponse.optInt("responseCode", -2);
                if (mNextCheckTime != 0) {
                    Log.d("debug", "JSON does not contain field responseCode"
                            + " or field not valid. The field set = " + responseCode);
                }

                long nextCheckTimeToLive = jsonResponse.optLong("nextCheckTimeToLive", -2L);
                if (nextCheckTimeToLive == -2L){
                    Log.d("debug", "JSON does not contain field nextCheckTimeToLive"
                            + " or field not valid. The field set = " + mNextCheckTime);
                }
                int buffer = jsonResponse.optInt("buffer", -2);

                // The buffer is saved even when it is the -2 default, and the delay below reads it
                // back through getBuffer.
                GeoCheckUtils.saveBuffer(context, buffer);
                if (buffer == -2) {
                    Log.d("debug", "JSON does not contain field buffer"
                            + " or field not valid. The field set = " + GeoCheckUtils.getBuffer(context));
                }
                // TTL is in seconds and the buffer in milliseconds, so the check runs early by the
                // buffer. Example: TTL 300 and a stored buffer of 30000 give 300000 − 30000 =
                // 270000 ms, about 4.5 minutes. A missing TTL (-2) gives a negative delay, so the
                // next check time lies in the past.
                long delay = nextCheckTimeToLive * 1000 - GeoCheckUtils.getBuffer(context);

                // Set on the background thread before the responseCode is judged; the failure
                // paths in onPostExecute then replace it with -1 through stopLogic.
                mNextCheckTime = System.currentTimeMillis() + delay;

                // optString returns an empty string rather than null when the field is absent.
                redirectUrl = jsonResponse.optString("redirectUrl");
                if (TextUtils.isEmpty(redirectUrl) && redirectUrl.equals("null")) {
                    Log.d("debug", "JSON does not contain field redirectUrl or not valid.");
                }


                Log.d("debug", "Request url: " + url + " \n Response: " + response);

            } catch (Exception e) {
                Log.d("debug", "Exception in " + GeoCheckTask.class.getSimpleName(), e);
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);

            if (exception != null) {
                Log.d("debug", "Something went wrong while checking server response", exception);
                if (mNativeAppError != null) {
                    mNativeAppError.showErrorOnUIThread(context.getString(R.string.error_occurred),
                            context.getString(R.string.geo_check_alert_location_failed_title));
                }

                stopLogic();

                return;
            }

            if (responseCode != 0) {
                // errorReader decides whether this code also sends the user to the website error
                // page. For example, -2 from a missing responseCode still reaches stopLogic even
                // when errorReader returns false.
                if (ErrorHandlerHelper.getInstance().errorReader(context, responseCode)) {
                    Log.d("debug", "onGeolocationAvailable(final String s)" +
                            " showErrorOnWebSite, responseCode: " + responseCode + ", redirectUrl: " + redirectUrl);
                    if (mNativeAppError != null) {
                        mNativeAppError.showErrorOnWebSite(responseCode, redirectUrl);
                    }
                }

                stopLogic();
                return;
            }

            Log.d("debug", "Attempt to load Real Game, but GeoCheck expired. Show GeoCheck Dialog. 3 =" + mUrl);
            Log.d("debug", "onPostExecute " + mUrl);
            // mUrl is non-null only when isAllowRedirect has held back a real-game load and is
            // waiting for this check.
            if (mUrl != null) {
                Log.d("debug", "GeoCheck is successful. Load Real Game");
                Log.e("GeoCheckScheduler", "in onPostExecute mUrl: " + mUrl);
                if (mUrl == null || mUrl.isEmpty()) {
                    Log.d("debug", "onPostExecute ERROR" + mUrl );
                }
                Log.d("debug", "Attempt to load Real Game, but GeoCheck expired. Show GeoCheck Dialog. 4 =" + needCancelLoadGame);

                //if user in lobby dismiss launch and stop tax scheduler and session scheduler
                if (!needCancelLoadGame) {
                    EventBus.getDefault().postSticky(new GeoCheckSuccessEvent(mUrl));
                    SessionDurationScheduler.getInstance().setmIsInGame(true);
                    SessionDurationScheduler.getInstance().startInGameTimers();
                    TaxEventsSchedulerService.resetGeoSwitchDelay(context);
                    TaxEventsSchedulerService.startTaxService(
                            context, mSessionKey);
                    Log.d("debug", "onPostExecute Start TaxEventsScheduler and SessionDurationScheduler. User in game : " + needCancelLoadGame);
                } else {
                    //don't load game user in lobby dismiss
                    stopLogic();
                    Log.d("debug", "onPostExecute Stop TaxEventsScheduler and SessionDurationScheduler. User not in game : " + needCancelLoadGame);
                }
                Log.d("debug", "Attempt to load Real Game, but GeoCheck expired. Show GeoCheck Dialog. 5 =" +needCancelLoadGame);
                // The flag and the held URL are consumed once here on either branch, so the next
                // successful check does not reuse them.
                needCancelLoadGame = false;
                Log.d("debug", "Attempt to load Real Game, but GeoCheck expired. Show GeoCheck Dialog. 6 =" +needCancelLoadGame);
                mUrl = null;
                EventBus.getDefault().postSticky(new DismissGeoDialogEvent());
            }
            // Reached for every zero responseCode result, with or without a held URL, and arms the
            // alarm at mNextCheckTime.
            sheduleNextGeoCheck();
        }

        /**
         * Setting -1 marks that no valid check exists, so isAllowRedirect blocks the next
         * real-game load until a new check passes. The tax service and session timers are stopped
         * along with it.
         */
        private void stopLogic() {
            mNextCheckTime = -1;
            TaxEventsSchedulerService.cancelTaxService(context);
            SessionDurationScheduler.getInstance().onPause();
            SessionDurationScheduler.getInstance().setmIsInGame(false);
            SessionDurationScheduler.getInstance().cancelTask(context);
        }
    }

    /**
     * Fetches the license from the server. doInBackground returns null when no response arrives or
     * the JSON can't be parsed, and true otherwise; onPostExecute does nothing for null.
     */
    public class GetLicenceTask extends AsyncTask<Void, Boolean, Boolean> {

        private int mResponseCode = -1;

        private String mRedirectUrl;

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d("debug", "\n---------------- GetLicenceTask ----------------\n");
            Log.d("debug", "VelveTec's license is absent. Try to load from server");

            final String url = LinksDatabase.WEB_SITE_DOMEN + "native/?nativeApp=true";
            // Only the session key identifies the request; the user id is not sent here.
            String urlParameters = String.format("request=geoLicense&sid=%s", mSessionKey);
            Log.d("debug", "GetLicenceTask URL == " + url);
            final String response = new HttpRequestHelper().executePost(url, urlParameters);
            if (response == null) {
                Log.d("debug", "VelveTec's license haven't been received");
                return null;
            }
            Log.d("debug", "VelveTec's license successfully received from server");
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // optString yields an empty string, never null, when licenseKey is missing, so an
                // empty license can still reach triggerGeolocation.
                mLicense = jsonResponse.optString("licenseKey");
                if (mLicense == null && TextUtils.isEmpty(mRedirectUrl) && mRedirectUrl.equals("null")) {
                    Log.d("debug", "JSON does not contain field licenseKey or not valid.");
                }

                // Defaults to -2 when absent, which sends onPostExecute down the error branch.
                mResponseCode = jsonResponse.optInt("responseCode", -2);
                if (mResponseCode != 0) {
                    Log.d("debug", "JSON does not contain field "
                            + "nextCheckTimeToLive or field not valid. The field set = "
                            + mResponseCode);
                }
                mRedirectUrl = jsonResponse.optString("redirectUrl");
                if (mLicense == null || TextUtils.isEmpty(mRedirectUrl) && mRedirectUrl.equals("null")) {
                    Log.d("debug", "JSON does not contain field redirectUrl or not valid.");
                }

            } catch (JSONException e) {
                Log.d("debug", "JSON exception in " + GetLicenceTask.class.getSimpleName(), e);
                return null;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result != null && result) {
                // On code 0, geolocation is requested with the fetched license, user id, current
                // reason and session key. The result arrives later through onGeolocationAvailable
                // or onGeolocationFailed.
                if (mResponseCode == 0) {
                    Log.d("debug", "receiveLicense() - onPostExecute()");
                    try {
                        Log.d("debug", "Triggering Geolocation. \n UserID : "
                                + mUserId + " \n geolocationReason : " + velveTecReasonMsg);
                        mVelveTecTask.triggerGeolocation(mLicense, mUserId, null, velveTecReasonMsg, mSessionKey);
                        Log.d("debug", "runGeoCheck in time : " + new Date(System.currentTimeMillis()));
                    } catch (VelveTecClientException e) {
                        Log.d("debug", "VelveTec error", e);
                        e.printStackTrace();
                        // Shown and stopped like a failed geolocation, so a pending launch ends.
                        if (mNativeAppError != null) {
                            mNativeAppError.showErrorOnUIThread(context.getString(R.string.error_occurred),
                                    String.format(context.getString(R.string.sorry_something_went_wrong), e.getMessage()));
                            PeriodicRequestsHelper.getInstance().stopAllSchedullers(context);
                        }
                    }
                } else {
                    Log.d("debug", "receiveLicense() JSONException, mResponseCode: " + mResponseCode + ", mRedirectUrl: " + mRedirectUrl);
                    // Same routing as GeoCheckTask: errorReader decides whether the website error
                    // page with the redirect URL is shown.
                    if (ErrorHandlerHelper.getInstance().errorReader(context, mResponseCode)) {
                        if (mNativeAppError != null) {
                            mNativeAppError.showErrorOnWebSite(mResponseCode, mRedirectUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a context, or throws IllegalStateException. Any license or check task that is still
     * active is cancelled and the old alarm cleared before the new one is set.
     */
    public void sheduleNextGeoCheck() {
        checkContextAndThrow();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        stopTask(context);

        PendingIntent pendingIntent = getGeoChekPendingIntent();
        // Re-enabled here so the alarm about to be armed is not ignored by the receiver after an
        // earlier stop().
        setAllowExecute(true);

        // Before KitKat, set was already exact; from KitKat on, set may be batched, so setExact
        // keeps the time. RTC does not wake the device; the alarm is delivered when the device is
        // next awake.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC, mNextCheckTime, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC, mNextCheckTime, pendingIntent);
        }
        Log.d("debug", "GEO: Scheduled next check at: " + new Date(mNextCheckTime));
    }

    /**
     * cancel(true) interrupts a running doInBackground, and a cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so its result is dropped. Tasks already finished or cancelled are
     * left alone.
     */
    public void stopTask(Context context) {
        if (mGetLicenceTask != null && mGetLicenceTask.getStatus() != AsyncTask.Status.FINISHED && !mGetLicenceTask.isCancelled()) {
            mGetLicenceTask.cancel(true);
        }
        if (mGeoCheckTask != null && mGeoCheckTask.getStatus() != AsyncTask.Status.FINISHED && !mGeoCheckTask.isCancelled()) {
            mGeoCheckTask.cancel(true);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getGeoChekPendingIntent());
    }

    public PendingIntent getGeoChekPendingIntent() {
        // The intent carries only the action and the request code is fixed at 0, so every call
        // yields a PendingIntent equal to the armed one, which is what cancel relies on.
        Intent intent = new Intent(GEO_CHECK_TRIGGER_ACTION);
        int requestCode = 0;
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android R on, FLAG_IMMUTABLE replaces FLAG_UPDATE_CURRENT; the intent has no extras
        // to update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }

    private void checkContextAndThrow() {
        if (context == null) {
            Log.d("debug", "GeoCheckScheduler null context");
            throw new IllegalStateException("GeoCheckScheduler null context");
        }
    }

    public void setAllowExecute(boolean newState) {
        Log.d("debug", newState ? "Allow GeoCheck execute" : "Forbid to perform next GeoCheck");
        allowExecute = newState;
    }

    /**
     * Returns whether the given URL may load. A site URL outside the real game, while in one,
     * stops all checking and is allowed. A real-game URL marks the user in game, arms the alarm,
     * starts the tax service, and is allowed only while the last check is still valid. All other
     * URLs are allowed.
     */
    public boolean isAllowRedirect(String url) {
        boolean isRedirectAllow = true;
        if (isInRealGame && url.startsWith(LinksDatabase.WEB_SITE_DOMEN) && !url.contains(LinksDatabase.WebsiteSuffixes.REAL_GAME)) {
            this.stop();
            Log.d("debug", "User left real game");
            isRedirectAllow = true;
        } else {
            Log.d("debug", "WEB_SITE_DOMEN Enters isAllowRedirect ==");
            if (url.contains(LinksDatabase.WebsiteSuffixes.REAL_GAME)) {
                setIsInGame(true);
                sheduleNextGeoCheck();
                Log.d("debug", "Url is : " + url + " we must start tax events");
                TaxEventsSchedulerService.startTaxService(context, mSessionKey);
                // -1 from stopLogic always blocks. Otherwise the URL loads only while
                // Utils.getDelay reports time left before mNextCheckTime.
                if (mNextCheckTime != -1 && Utils.getDelay(mNextCheckTime) > 0) {
                    Log.d("debug", "Allow user play: we are between GeoChecks");
                    isRedirectAllow = true;
                } else {
                    // The blocked URL is kept in mUrl so that GeoCheckTask can load it after the
                    // next successful check.
                    mUrlCopy = url;
                    Log.d("debug", "Attempt to load Real Game, but GeoCheck expired. Show GeoCheck Dialog. 1 =" + mUrl);
                    mUrl = mUrlCopy;
                    Log.d("debug", "Attempt to load Real Game, but GeoCheck expired. Show GeoCheck Dialog. 2 =" + mUrl
                    + "\n\nneedCancelLoadGame==" + needCancelLoadGame);
                    isRedirectAllow = false;
                }
            }
        }

        return isRedirectAllow;
    }

    public boolean isInRealGame() {
        return isInRealGame;
    }

    public void setIsInGame(boolean newState) {
        this.isInRealGame = newState;
    }


    public void setmLicense(String mLicense) {
        this.mLicense = mLicense;
    }

    /**
     * Resets mNextCheckTime to 0 so the first real-game URL after login is not treated as inside
     * an earlier check window.
     */
    public void onUserLoggedIn() {
        resetGeoCheckTimers();
        Log.d("debug", "User logged in. UserId:" + mUserId);
    }

    public void onUserLoggedOut() {
        Log.d("debug", "User logged out");
        resetGeoCheckTimers();
        stop();
    }

    private void resetGeoCheckTimers() {
        Log.d("debug", "resetGeoCheckTimers()");
        mNextCheckTime = 0;
    }

    /**
     * Read and cleared by GeoCheckTask.onPostExecute only when a held URL is waiting.
     */
    public void setNeedCancelLoadGame(boolean needCancelLoadGame) {
        this.needCancelLoadGame = needCancelLoadGame;
    }

    /**
     * Static, so it reaches scheduler state only through getInstance, which throws if init has not
     * run.
     */
    public static class GeoCheckTriggerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            GeoCheckScheduler geoCheckScheduler = GeoCheckScheduler.getInstance();
            // A null intent, or one with the timer action, takes the else branch as a timer tick.
            // The re-geo action runs a check with the re-geo reason whatever allowExecute says.
            if (intent != null && !GEO_CHECK_TRIGGER_ACTION.equalsIgnoreCase(intent.getAction())) {
                if (RE_GEO_CHECK_TRIGGER_ACTION.equalsIgnoreCase(intent.getAction())) {
                    Log.d("debug", "Receive intent with: " + RE_GEO_CHECK_TRIGGER_ACTION);
                    geoCheckScheduler.velveTecReasonMsg = VelveTecReason.REAL_PLAY_RE_GEO;
                    geoCheckScheduler.runGeoCheck();
                }
            } else {
                Log.d("debug", "Receive intent with: " + GEO_CHECK_TRIGGER_ACTION);
                // When execution is forbidden, the tick stops all periodic schedulers instead of
                // checking.
                if (geoCheckScheduler.allowExecute) {
                    Log.d("debug", "Run real play game start geo check in TimerTask. isInRealGame = " + geoCheckScheduler.isInRealGame);
                    // Outside a game the reason falls back to launch. In a game, launch becomes
                    // in-game, while re-geo is kept until stop() resets it.
                    if (!geoCheckScheduler.isInRealGame) {
                        geoCheckScheduler.velveTecReasonMsg = VelveTecReason.REAL_PLAY_LAUNCH;
                    } else {
                        if (geoCheckScheduler.velveTecReasonMsg.equals(VelveTecReason.REAL_PLAY_LAUNCH)) {
                            geoCheckScheduler.velveTecReasonMsg = VelveTecReason.REAL_PLAY_IN_GAME;
                        }
                    }
                    geoCheckScheduler.runGeoCheck();
                } else {
                    PeriodicRequestsHelper.getInstance().stopAllSchedullers(context);
                    Log.d("debug", "GeoCheck was canceled. Cancel TimerTask");
                }
            }
        }
    }


    /**
     * Only RUNNING counts; PENDING and FINISHED tasks return false.
     */
    private boolean isGeoCheckTaskRunning() {
        if (mGeoCheckTask == null) {
            return false;
        } else {
            return mGeoCheckTask.getStatus() == AsyncTask.Status.RUNNING;
        }
    }

    /**
     * Same rule as isGeoCheckTaskRunning, for the license fetch.
     */
    private boolean isGetLicenceTaskRunning() {
        if (mGetLicenceTask == null) {
            return false;
        } else {
            return mGetLicenceTask.getStatus() == AsyncTask.Status.RUNNING;
        }
    }

}
