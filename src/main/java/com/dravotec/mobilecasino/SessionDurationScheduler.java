/*
 * Tracks how long a logged-in user has been on a casino game page and periodically shows a
 * session-time pop-up, through one shared instance that init must create before getInstance is
 * used. When the current URL contains a game suffix, resume/startInGameTimers registers a
 * package-only receiver and sets two alarms: a repeating one that fetches session data from the
 * server, and an exact one that shows the pop-up. The server response is parsed on a background
 * thread into mStartSessionTime and PopUpDialog's static fields, then either published through two
 * observables or passed to the error handler. Leaving the game or pausing clears allowExecute and
 * cancels both alarms.
 */
package com.dravotec.mobilecasino;

import android.app.Activity;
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
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dravotec.mobilecasino.helpers.ErrorHandlerHelper;
import com.dravotec.mobilecasino.helpers.HelperSessionKeyObservable;
import com.dravotec.mobilecasino.helpers.HelperSessionObservable;
import com.dravotec.mobilecasino.net.HttpRequestHelper;
import com.dravotec.mobilecasino.net.LinksDatabase;
import com.dravotec.mobilecasino.net.models.LoadMainPage;
import com.dravotec.mobilecasino.widgets.PopUpDialog;

import java.text.ParseException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionDurationScheduler {

    /**
     * Both actions are delivered by broadcasts limited to this package; the two PendingIntents
     * share request code 0 but differ by action, so they are separate alarms that can be cancelled
     * independently.
     */
    private static final String ACTION_SHOW_DIALOG = "com.mobilecasino.SessionDurationScheduler.ACTION_SHOW_DIALOG";
    private static final String ACTION_UPDATE_SESSION_DURATION = "com.mobilecasino.SessionDurationScheduler.ACTION_UPDATE_SESSION_DURATION";

    /**
     * Time of the last session duration request in milliseconds
     */
    public static long LAUNCH_GAME_TIME;

    /**
     * Created once by init; later init calls only rebind the activity and callbacks, so timer and
     * session state survive a new Activity.
     */
    private static SessionDurationScheduler instance;
    /**
     * Session start time reported by the server in milliseconds
     */
    private long mStartSessionTime;
    /**
     * Most recent schedule of {@link android.app.AlarmManager} to show
     * dialog
     */
    private long mDialogLastScheduledTime;
    /**
     * Tells if user is in game
     */
    private boolean mIsInGame;
    private TimersResultReceiver mTimersResultReceiver;
    private Activity mActivity;
    private HelperSessionObservable helperSessionTime = new HelperSessionObservable();
    private HelperSessionKeyObservable helperSessionKeyObservable = new HelperSessionKeyObservable();
    private IShowPopUp mShowPopUpImpl;
    private boolean allowExecute;
    private INativeAppError nativeAppError;
    private String mSessionKey;
    private View.OnClickListener listener;
    /**
     * Until the first server request finishes, getResponseCode returns this initial value instead
     * of a response code.
     */
    private int lastResponseCode = Integer.MAX_VALUE - 1;
    /**
     * Set after a null or parsed response and cleared by reconnect and logOut; doInBackground
     * skips the request while it is true.
     */
    private boolean isSessionReceived = false;

    private SessionDurationScheduler(Activity activity, INativeAppError nativeAppError, IShowPopUp impl) {
        this.mActivity = activity;
        this.mShowPopUpImpl = impl;
        this.nativeAppError = nativeAppError;
    }

    /**
     * Throws if init has not run, so callers such as the receiver depend on init being called
     * first.
     */
    public static synchronized SessionDurationScheduler getInstance() {
        if (instance == null) {
            throw new NullPointerException("Instance should be init before calling");
        }

        return instance;
    }

    public void setSessionKey(String sessionKey) {
        mSessionKey = sessionKey;
    }

    public static void init(Activity activity, INativeAppError nativeAppError, IShowPopUp impl) {
        if (instance == null) {
            instance = new SessionDurationScheduler(activity, nativeAppError, impl);
        }
        instance.mActivity = activity;
        instance.nativeAppError = nativeAppError;
        instance.mShowPopUpImpl = impl;
    }

    /**
     * Clears the received flag first, so the request below is not skipped, and re-enables the
     * dialog while that request is still running.
     */
    public void reconnect() {
        isSessionReceived = false;
        if (mIsInGame) {
            retrieveCheckSessionDuration(mSessionKey);
            setAllowExecute(true);
        }
    }

    /**
     * Schedule an update to receive session duration from server each 5 minutes
     */
    private void startCheckSessionDuration() {
        PendingIntent pendingIntent = getSessionDurationPendingIntent();
        AlarmManager mgr = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

        // A trigger time of 0 is already in the past, so the first fetch fires at once, then
        // repeats every CHECK_SESSION_DURATION ms; RTC alarms do not wake the device.
        mgr.setRepeating(AlarmManager.RTC,
                0,
                Constants.BuildConfigVar.CHECK_SESSION_DURATION, // Interval to retrieve session duration.
                pendingIntent);

    }

    /**
     * Rebuilding the intent with the same action, package and request code yields an equal
     * PendingIntent, which is how cancelTask matches the alarm set earlier.
     */
    private PendingIntent getSessionDurationPendingIntent() {
        Intent intent = new Intent(ACTION_UPDATE_SESSION_DURATION);
        intent.setPackage(mActivity.getPackageName());
        return PendingIntent.getBroadcast(mActivity, 0, intent,
                getPendingIntentFlag());
    }

    private PendingIntent getShowDialogPendingIntent() {
        Intent intent = new Intent(ACTION_SHOW_DIALOG);
        intent.setPackage(mActivity.getPackageName());
        return PendingIntent.getBroadcast(mActivity, 0, intent,
                getPendingIntentFlag());
    }

    /**
     * On API 30 and later the PendingIntents are created immutable; below that FLAG_UPDATE_CURRENT
     * is used.
     */
    private int getPendingIntentFlag(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Reschedule session duration check
     */
    public void onResume() {
        Log.d("debug", "SessionDuration - onResume()");

        if (!mIsInGame) {
            return;
        }
        resume();
    }

    private void checkContextAndThrow() {
        if (mActivity == null) {
            Log.d("debug", "GeoCheckScheduler null context");
            throw new IllegalStateException("GeoCheckScheduler null context");
        }
    }

    /**
     * Unregistering first keeps at most one receiver instance registered; it uses the application
     * context and is not exported, so only this package's broadcasts reach it.
     */
    private void registerTimersResultReceiver() {
        checkContextAndThrow();
        unregisterTimersResultReceiver();
        if (mActivity != null) {
            mTimersResultReceiver = new TimersResultReceiver();
            IntentFilter intentFilter = new IntentFilter(ACTION_SHOW_DIALOG);
            intentFilter.addAction(ACTION_UPDATE_SESSION_DURATION);

            ContextCompat.registerReceiver(mActivity.getApplicationContext(),
                    mTimersResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            Log.d("debug", "Registered timers result receiver");
        } else {
            Log.d("debug", "Can't register timers result receiver, activity null");
        }
    }

    /**
     * Any failure, such as unregistering a receiver that was never registered, is logged and
     * swallowed; the field is nulled in every case.
     */
    private void unregisterTimersResultReceiver() {
        try {
            if (mTimersResultReceiver != null && mActivity != null) {
                mActivity.getApplicationContext().unregisterReceiver(mTimersResultReceiver);
            }
        } catch (Exception e) {
            Log.d("debug", "Geo check receiver unregister failed", e);
        } finally {
            mTimersResultReceiver = null;
        }
    }

    public void resume() {
        Log.d("debug", "Session started, when app was launched: " + new Date(mStartSessionTime));
        if (!mIsInGame) {
            return;
        }
        startInGameTimers();
    }

    /**
     * The task keeps its own response code and redirect URL; if doInBackground returns early, gets
     * a null result or fails to parse, mResponseCode stays 0, and onPostExecute treats 0 as
     * success.
     */
    private void retrieveCheckSessionDuration(final String sessionKey) {
        new AsyncTask<Void, Void, Void>() {

            private String mRedirectUrl;
            private int mResponseCode;

            @Override
            protected Void doInBackground(Void... voids) {
                String url = LinksDatabase.WEB_SITE_DOMEN + LinksDatabase.RequestingSuffixes.SERVER_REQUEST;
                if (isSessionReceived) {
                    Log.d("debug", "We received session before ");
                    return null;
                }
                if (mSessionKey == null) {
                    Log.d("debug", "User didn't make log in. No sense to receive session duration");
                    return null;
                }

                // The body uses the key passed in, while the null check above reads the field
                // mSessionKey.
                String body = String.format(LinksDatabase.RequestingSuffixes.SESSION_DURATION, sessionKey);
                String result = new HttpRequestHelper().executePost(url, body);
                Log.d("debug", "Received session duration from server : " + result);

                    // Recorded on every completed request, whatever the response holds; it is the
                    // fallback start time when the result is null.
                    LAUNCH_GAME_TIME = System.currentTimeMillis();
                    Log.d("debug", "Launch time: " + LAUNCH_GAME_TIME);

                // No response: the local launch time becomes the session start, and client/local
                // times are zeroed.
                if (result == null) {
                    mStartSessionTime = LAUNCH_GAME_TIME;
                    PopUpDialog.mClientTime = 0;
                    PopUpDialog.mLocalTime = 0;
                    isSessionReceived = true;
                } else

                    try {
                        JSONObject json = new JSONObject(result);

                        String clientTime = json.optString("clientTime");

                        // optString returns an empty string for a missing key and "null" for a
                        // JSON null, so both cases are checked; clientTime is parsed in EST,
                        // sessionTime below in UTC.
                        if (TextUtils.isEmpty(clientTime) || clientTime.equals("null")) {
                            PopUpDialog.mClientTime = 0;
                            Log.e("JSON", "json not mClientTime");
                        } else {
                            PopUpDialog.mClientTime = Utils.getMillisInDate(clientTime, "EST");
                        }

                        String session = json.optString("sessionTime");

                        if (session.equals("null") || TextUtils.isEmpty(session)) {
                            mStartSessionTime = 0;
                            Log.d("debug", "JSON does not contain field sessionTime. The field set = " + mStartSessionTime);
                        } else {
                            mStartSessionTime = Utils.getMillisInDate(session, "UTC");
                        }

                        // A missing responseCode maps to -1, e.g. {"sessionTime":"..."} ends with
                        // -1, which onPostExecute handles like 0; a server value of -2 also
                        // becomes -1.
                        mResponseCode = json.optInt("responseCode", -2);

                        if (mResponseCode == -2) {
                            mResponseCode = -1;
                            Log.d("debug", "JSON does not contain field responseCode. The field set = " + mResponseCode);
                        }

                        // The redirect URL is only logged here; onPostExecute passes it to
                        // showErrorOnWebSite on the error path.
                        mRedirectUrl = json.optString("redirectUrl");
                        if (!TextUtils.isEmpty(mRedirectUrl)) {
                            if (mRedirectUrl.equals("null")) {
                                Log.d("debug", "JSON does not contain field redirectUrl.");
                            }
                        }

                        // mLocalTime stores when mClientTime was received, so the pair can be used
                        // together.
                        PopUpDialog.mLocalTime = System.currentTimeMillis();
                        PopUpDialog.isAlreadyLoadData = true;
                        isSessionReceived = true;
                    } catch (JSONException | ParseException e) {
                        Log.d("debug", "Exception in retrieveCheckSessionDuration: ", e);
                    }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Runs on the UI thread; an open reconnect dialog gets a sticky LoadMainPage event
                // and decides what to do from the response code.
                ReconnectDialog reconnectDialog = (ReconnectDialog) mActivity.getFragmentManager().findFragmentByTag(ReconnectDialog.getTagValue());

                if (reconnectDialog != null) {
                    EventBus.getDefault().postSticky(new LoadMainPage());
                    reconnectDialog.checkResponseCode(mResponseCode);
                }

                // Codes 0 and -1 publish start time, code, client time and session key to
                // observers; any other code goes to ErrorHandlerHelper, and the native error is
                // shown only if it returns true and the activity is still alive.
                if ((mResponseCode == 0) || (mResponseCode == -1)) {
                    helperSessionTime.setmStartSessionTime(mStartSessionTime);
                    helperSessionTime.setmResponseCode(mResponseCode);
                    helperSessionTime.setmClientTime(PopUpDialog.mClientTime);
                    helperSessionTime.notifyObservers();
                    helperSessionKeyObservable.setSessionKey(mSessionKey);
                    helperSessionKeyObservable.notifyObservers();
                } else {
                    final boolean didHandleErrorAndWillDoFurtherUserAction = ErrorHandlerHelper.getInstance().errorReader(mActivity, mResponseCode);
                    if (didHandleErrorAndWillDoFurtherUserAction) {
                        Log.d("debug", "Smth happen with session");
                        if (nativeAppError != null && mActivity != null && !mActivity.isFinishing()) {
                            nativeAppError.showErrorOnWebSite(mResponseCode, mRedirectUrl);
                        }
                    }
                }

                // Stored after handling, and the reconnect dialog is dismissed whatever the
                // outcome.
                lastResponseCode = mResponseCode;
                if (mShowPopUpImpl != null && mActivity != null && !mActivity.isFinishing()) {
                    mShowPopUpImpl.dismissReconnectDialog();
                }
            }
        }.execute();
    }

    /**
     * Schedule next session duration dialog display
     * <p>
     * Called after each display of the dialog
     */
    public void scheduleNextDialogShow() {
        // Three cases: a scheduled time already passed shows the dialog now without setting an
        // alarm; 0 schedules now plus DIALOG_SHOW_TIME_MILLIS; a future time is kept. E.g. with a
        // show time of T+10 min, resuming at T+4 re-arms T+10, while resuming at T+12 shows the
        // dialog immediately.
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getShowDialogPendingIntent();
        if (allowExecute) {
            if (mDialogLastScheduledTime > 0 && mDialogLastScheduledTime < System.currentTimeMillis()) {
                showTimeDialog();
                return;
            } else if (mDialogLastScheduledTime == 0) {
                mDialogLastScheduledTime = System.currentTimeMillis() + Constants.BuildConfigVar.DIALOG_SHOW_TIME_MILLIS;
                Log.d("debug", "capture opsDialogShowTime 4==" + Constants.BuildConfigVar.DIALOG_SHOW_TIME_MILLIS);
            }

            // From KitKat on, set() may be delayed, so setExact keeps the pop-up on time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC, mDialogLastScheduledTime, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC, mDialogLastScheduledTime, pendingIntent);
            }

            Log.d("debug", "Scheduled dialog show at: " + new Date(mDialogLastScheduledTime));
        } else {
            Log.d("debug", "Session duration dialog was canceled. Cancel TimerTask");
            // When showing is not allowed, any pending dialog alarm is cancelled rather than
            // re-armed.
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Display session duration timer dialog on top
     * <p>
     * {@link #scheduleNextDialogShow()} is called when the popup's button is clicked
     */
    private void showTimeDialog() {
        // Clearing the time makes the next scheduleNextDialogShow count a full interval from the
        // button click.
        mDialogLastScheduledTime = 0;

        if (allowExecute) {
            Log.d("debug", "ShowingTimeDialog");
            // The pop-up must be shown on the UI thread; its button dismisses it and schedules the
            // next show, which keeps the show cycle running.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mShowPopUpImpl != null && mActivity != null && !mActivity.isFinishing()) {
                                mShowPopUpImpl.dismissPopUp();
                            }
                            scheduleNextDialogShow();
                        }
                    };

                    if (mShowPopUpImpl != null && mActivity != null && !mActivity.isFinishing()) {
                        Log.d("debug", "showTimeDialog showPopUp==" + mStartSessionTime + "SessionKey set==" + (mSessionKey != null));
                        mShowPopUpImpl.showPopUp(listener, mStartSessionTime, mSessionKey);
                    }

                }
            });
        } else {
            Log.d("debug", "Session duration dialog was canceled. Cancel TimerTask");
        }
    }

    /**
     * Unregister receiver
     */
    public void onActivityPaused() {
        unregisterTimersResultReceiver();
    }

    /**
     * Stops the dialog and cancels both alarms but keeps mDialogLastScheduledTime, so a later
     * resume reuses the pending show time.
     */
    public void onPause() {
        Log.d("debug", "Attempt to pause session duration scheduler");
        setAllowExecute(false);
        this.cancelTask(mActivity.getApplicationContext());
    }

    public void cancelTask(Context context) {
        // Equal PendingIntents are rebuilt for both actions so the alarms set earlier are matched
        // and cancelled.
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getSessionDurationPendingIntent();
        mgr.cancel(pendingIntent);
        pendingIntent = getShowDialogPendingIntent();
        mgr.cancel(pendingIntent);
    }

    private void pause() {
        // The visible pop-up is dismissed before the timers stop.
        if (mShowPopUpImpl != null && mActivity != null && !mActivity.isFinishing()) {
            mShowPopUpImpl.dismissPopUp();
        }
        onPause();
    }

    /**
     * Pauses session tracking when the given URL is not a casino game page
     */
    public void updateOnDemand(String currentUrl, String sessionKey) {
        Log.d("debug", "updateOnDemand: " + currentUrl + "; sessionKey set: " + (sessionKey != null)
                + "; is in game: " + mIsInGame);
        if (!isInGame(currentUrl)) {
            Log.d("debug", "User left casino game (or didn't visited it)");
            pause();
        } else {
            Log.d("debug", "User is in game casino game");
        }
    }

    /**
     * Leaving for a page on the site without a game suffix clears the game state and returns
     * false; a URL off the site leaves mIsInGame unchanged, so an external page during a game
     * returns true and does not pause. A game URL sets mIsInGame but does not start timers.
     */
    private boolean isInGame(String currentUrl) {
        if (mIsInGame && currentUrl.startsWith(LinksDatabase.WEB_SITE_DOMEN)) {
            if (!isContainGamePrefix(currentUrl)) {
                onPause();
                mIsInGame = false;
                mDialogLastScheduledTime = 0;
                return false;
            }
        }

        if (isContainGamePrefix(currentUrl)) {
            mIsInGame = true;
        }

        return mIsInGame;
    }

    private boolean isContainGamePrefix(String currentUrl) {
        return currentUrl.contains(LinksDatabase.WebsiteSuffixes.REAL_GAME) || currentUrl.contains(LinksDatabase.WebsiteSuffixes.FREE_GAME);
    }

    public void onUserLoggedIn() {

    }

    public void onUserLoggedOut() {
        logOut();
    }

    /**
     * Clears the received flag so the next fetch runs, then dismisses the pop-up, stops timers and
     * removes the receiver.
     */
    public void logOut() {
        Log.d("debug", "Session duration log out");
        isSessionReceived = false;
        pause();
        unregisterTimersResultReceiver();
    }


    public boolean isIsInGame() {
        return mIsInGame;
    }

    public HelperSessionKeyObservable getHelperSessionKeyObservable() {
        return helperSessionKeyObservable;
    }

    public HelperSessionObservable getHelperSessionTime() {
        return helperSessionTime;
    }

    public void setAllowExecute(boolean allowExecute) {
        Log.d("debug", (allowExecute) ? "Allow to show Session duration dialog" : "Forbidding to show session duration dialog");
        this.allowExecute = allowExecute;
    }

    /**
     * Leaving a game clears the scheduled show time, so the next game starts a full interval.
     */
    public void setmIsInGame(boolean mIsInGame) {
        this.mIsInGame = mIsInGame;
        if (!mIsInGame) {
            mDialogLastScheduledTime = 0;
        }
    }

    /**
     * The receiver is registered before the alarms because the fetch alarm fires immediately, and
     * allowExecute is set before scheduleNextDialogShow, which would otherwise cancel the dialog
     * alarm.
     */
    void startInGameTimers() {
        Log.d("debug", "Session - startInGameTimers()");

        registerTimersResultReceiver();
        setAllowExecute(true);
        startCheckSessionDuration();
        scheduleNextDialogShow();

    }

    public int getResponseCode() {
        return lastResponseCode;
    }

    /**
     * Static, so it holds no scheduler reference and looks up the shared instance each time;
     * fetches run only while in game, and showTimeDialog itself checks allowExecute.
     */
    private static class TimersResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("debug", "onReceiveIntent: " + intent);

            SessionDurationScheduler scheduler = SessionDurationScheduler.getInstance();
            if (ACTION_UPDATE_SESSION_DURATION.equals(intent.getAction())) {
                if (scheduler.mIsInGame) {
                    scheduler.reconnect();
                }
            } else if (ACTION_SHOW_DIALOG.equals(intent.getAction())) {
                scheduler.showTimeDialog();
            }
        }
    }
}
