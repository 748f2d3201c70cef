/*
 * Polls a tax-status endpoint on a repeating alarm while a session key is known, and turns the
 * server's answer into app events. startTaxService, or an earlier run, arms an exact RTC_WAKEUP
 * alarm whose PendingIntent carries the session key. When the alarm fires, onHandleIntent re-arms
 * the next alarm first, then sendRequest enqueues the call. An IP-change answer either posts a
 * sticky TaxIPSwitching event, sends a re-geo broadcast throttled by a timestamp kept in shared
 * preferences, or does nothing; a locked tax status posts a sticky TaxEvent after the server's
 * delay. Posting either sticky event cancels further polling.
 */
package com.dravotec.mobilecasino.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dravotec.mobilecasino.CasinoComponentLoader;
import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.events.tax_events.TaxEvent;
import com.dravotec.mobilecasino.events.tax_events.TaxIPSwitching;
import com.dravotec.mobilecasino.helpers.ErrorHandlerHelper;
import com.dravotec.mobilecasino.net.LinksDatabase;
import com.dravotec.mobilecasino.net.models.tax.TaxRequestData;
import com.dravotec.mobilecasino.net.models.tax.TaxResponse;
import com.dravotec.mobilecasino.user.GeoCheckUtils;
import com.dravotec.mobilecasino.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaxEventsSchedulerService extends IntentService {

    private static final String TAG = TaxEventsSchedulerService.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and by the static helpers; it holds the trigger
     * time of the alarm most recently armed by scheduleNextTaxChecking.
     */
    private static long mLastScheduledTime;
    /**
     * Set from the firing intent in onHandleIntent; start and sendRequest read it, so they must
     * run after that assignment.
     */
    private String mSessionKey;
    private static final String KEY_TAX_EVENTS_SESSION_KEY = "com.dravotec.palottery.KEY_TAX_EVENTS_SESSION_KEY";
    private static final String KEY_TAX_EVENTS_GEO_SWITCH_DELAY = "com.dravotec.palottery.KEY_TAX_EVENTS_GEO_SWITCH_DELAY";
    private SimpleDateFormat sdf;
    private Context mContext;
    private Call<TaxResponse> mCall;
    /**
     * Created when the service object is constructed, so delayed posts run on that thread's looper
     * rather than on the IntentService worker thread.
     */
    private Handler handler = new Handler();

    public TaxEventsSchedulerService() {
        super("TaxEventsSchedulerService");
    }

    public TaxEventsSchedulerService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without extras carries no session key, so nothing is re-armed and the polling
        // chain stops here.
        if (intent != null && intent.getExtras() != null) {
            mContext = getApplicationContext();
            mSessionKey = intent.getExtras().getString(KEY_TAX_EVENTS_SESSION_KEY);
            // Re-arming before the request keeps the chain going even when the request fails or
            // throws; a later cancelChecking call removes this alarm again.
            TaxEventsSchedulerService.scheduleNextTaxChecking(this, mSessionKey);
            start();
        } else {
            Log.d(TAG, "Intent null. Do noting");
        }
    }

    public static PendingIntent getTaxCheckingPendingIntent(Context context, String sessionKey) {
        Intent intent = new Intent(context, TaxEventsSchedulerService.class);
        intent.putExtra(KEY_TAX_EVENTS_SESSION_KEY, sessionKey);
        // Request code 0 and the same component make every call address one PendingIntent;
        // FLAG_UPDATE_CURRENT swaps in the new session key, and Android R and later also get
        // FLAG_IMMUTABLE.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getService(context, 0, intent, flag);
    }

    public static void scheduleNextTaxChecking(final Context context, String sessionKey) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getTaxCheckingPendingIntent(context, sessionKey);
        // For example, with an interval of 60000 ms and the current time T, the alarm fires at T +
        // 60000.
        mLastScheduledTime = System.currentTimeMillis() + Constants.BuildConfigVar.TAX_STATUS_INTERVAL;
        // Below KitKat, set already fires at the exact time; from KitKat on, set may be batched,
        // so setExact keeps the interval.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, mLastScheduledTime, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mLastScheduledTime, pendingIntent);
        }
        Log.d(TAG, "Scheduled tax checking at: " + new Date(mLastScheduledTime));
    }

    public void start() {
        // An empty or null key means there is no logged-in session, so no request is sent, though
        // onHandleIntent has already re-armed the alarm.
        if (TextUtils.isEmpty(mSessionKey)) {
            Log.d(TAG, "Cant start TaxEventsScheduler. SessionKey is: " + mSessionKey + " .User not logged in. Do nothing.");
        } else {
            sendRequest();
        }
    }

    private void sendRequest() {
        Log.d(TAG, "Send tax request");
        // Rebuilt for each request so the current date pattern is used; only the Geo log line
        // formats with it.
        sdf = new SimpleDateFormat(DateUtils.getCurrentDatePattern(this), Locale.US);
        if (TextUtils.isEmpty(mSessionKey)) {
            Log.d(TAG, "TaxEventsSchedulerService session id empty or null");
        }


        final TaxRequestData taxRequestData = new TaxRequestData(mSessionKey);
        mCall = CasinoComponentLoader.getInstance().getApiService().getTaxStatus(taxRequestData);
        mCall.enqueue(new Callback<TaxResponse>() {
            @Override
            public void onResponse(Call<TaxResponse> call, Response<TaxResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        TaxResponse taxResponse = response.body();
                        Log.d(TAG, "json response taxResponse body== " + response.body());

                        // A successful HTTP response can still carry a nonzero body status; when
                        // errorReader returns true, the response counts as handled and nothing
                        // else runs.
                        if (response.body().getStatus() != 0) {//HTTP status 200 return error with response.body().getStatus() != 0
                            if (ErrorHandlerHelper.getInstance().errorReader(getApplicationContext(), response.body().getStatus())) {
                                return;
                            }
                        }
                        if (taxResponse != null) {
                            // Becomes true only when a sticky event is posted, and then polling
                            // stops.
                            boolean show = false;

                            final int action = taxResponse.getData().getIpStatus().getAction();
                            // The IP status is checked first; the tax lock is looked at only when
                            // the IP status reports no change.
                            if (taxResponse.getData().getIpStatus().isChanged()) {
                                String message = taxResponse.getData().getIpStatus().getMessage();
                                boolean actionChanged = taxResponse.getData().getIpStatus().isChanged();

                                switch (action) {
                                    case TaxIPSwitching.SessionIPAction.UNDEFINED:
                                        Log.d(TAG, "SessionIPAction is undefined. Do nothing");
                                        break;
                                    case TaxIPSwitching.SessionIPAction.None:
                                        Log.d(TAG, "SessionIPAction is None. Do nothing");
                                        break;
                                    case TaxIPSwitching.SessionIPAction.Terminate:
                                        String url = LinksDatabase.WEB_SITE_DOMEN + LinksDatabase.WebsiteSuffixes.LOG_OUT;
                                        Log.d(TAG, "SessionIPAction is Terminate. Start terminate session( using url: " + url + " ) and show dialog");
                                        EventBus.getDefault()
                                                .postSticky(new TaxIPSwitching(action, message, actionChanged, url));
                                        show = true;
                                        break;
                                    case TaxIPSwitching.SessionIPAction.Geo:
                                        long geoCheckDelay = getGeoSwitchDelay();
                                        Log.d(TAG, "Checking ipSwitchDelay. Is now( " + sdf.format(System.currentTimeMillis()) + " ) delay more or == than ipSwitchDelay( " + sdf.format(geoCheckDelay) + " )");
                                        // The stored value is the earliest time the next re-geo
                                        // broadcast may go out; 0, the default or the value after
                                        // resetGeoSwitchDelay, lets it go at once.
                                        if (System.currentTimeMillis() >= getGeoSwitchDelay()) {
                                            Log.d(TAG, "SessionIPAction is GEO. Send braodcast with RealPlayReGeo action: com.dravotec.palottery.RE_GEO_CHECK_TRIGGER_ACTION");
                                            Intent geoCheckIntent = new Intent(GeoCheckScheduler.RE_GEO_CHECK_TRIGGER_ACTION);
                                            sendBroadcast(geoCheckIntent);
                                            // For example, with a buffer of 30000 ms, any Geo
                                            // answer within the next 34000 ms is ignored.
                                            saveGeoSwitchDelay();
                                        } else {
                                            Log.d(TAG, "Do nothing with GEO. IpSwitchDelay more than now");
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            } else if (taxResponse.getData().getTaxEventStatus().getLocked()) {
                                final String message = taxResponse.getData().getTaxEventStatus().getMessage();
                                final String button = taxResponse.getData().getTaxEventStatus().getButton();
                                // Drops the final character of WEB_SITE_DOMEN before appending the
                                // path the server sent.
                                final String url = LinksDatabase.WEB_SITE_DOMEN.substring(0, LinksDatabase.WEB_SITE_DOMEN.length() - 1) + taxResponse.getData().getTaxEventStatus().getUrl();
                                // The delay arrives in seconds, so 5 becomes 5000 ms; the product
                                // is computed as an int before widening to long.
                                long delay = taxResponse.getData().getTaxEventStatus().getDelay().intValue() * 1000;

                                // show is set straight away, so polling is cancelled before this
                                // delayed event is posted.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().postSticky(new TaxEvent(message, button, url));
                                    }
                                }, delay);
                                show = true;
                            }
                            if (show) {
                                // Cancels the alarm armed at the start of onHandleIntent, so no
                                // further checks run until startTaxService is called again.
                                cancelChecking();
                            }
                        }
                    } else {
                        Log.d(TAG, "Response mot success with sessionKey failed");

                        Log.d(TAG, " NO json response for taxResponse in else");
                        mCall = null;
                    }
                } catch (Exception e) {
                    // Any exception inside response handling, including a null body or a missing
                    // data part, ends up here and is only logged.
                    Log.d(TAG, "Something went wrong. Error while getting tax. In some extends in may be internet connection " + e);

                    Log.d(TAG, " NO json response for taxResponse in catch");
                    mCall = null;
                }
            }

            @Override
            public void onFailure(Call<TaxResponse> call, Throwable t) {
                mCall = null;
                Log.d(TAG, " NO json response for taxResponse in failure 1=" + t.toString());

            }
        });
    }

    /**
     * The session key passed does not matter: PendingIntent matching ignores extras, so this finds
     * the one armed alarm.
     */
    public void cancelChecking() {
        Log.d(TAG, "cancelChecking()");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getTaxCheckingPendingIntent(this, "");
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Does not run a check now; the first request happens only when the alarm fires one interval
     * later.
     */
    public static void startTaxService(Context context, String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            Log.d(TAG, "startTaxService. Session is null, do nothing. Session is : " + sessionKey);
        } else {
            scheduleNextTaxChecking(context, sessionKey);
        }
    }

    /**
     * Stops a running instance and removes the pending alarm, which ends the polling chain.
     */
    public static void cancelTaxService(Context context) {
        context.stopService(new Intent(context, TaxEventsSchedulerService.class));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getTaxCheckingPendingIntent(context, "");
        alarmManager.cancel(pendingIntent);
    }

    private void saveGeoSwitchDelay() {
        // commit writes synchronously, so the new earliest time is stored before the Geo branch
        // finishes.
        Utils.getSharedPreferences(this).edit()
                .putLong(KEY_TAX_EVENTS_GEO_SWITCH_DELAY, System.currentTimeMillis()
                        + GeoCheckUtils.getBuffer(this) + 4000L)
                .commit();
    }

    /**
     * Zero makes the next Geo answer broadcast immediately.
     */
    public static void resetGeoSwitchDelay(Context context) {
        Utils.getSharedPreferences(context).edit().putLong(KEY_TAX_EVENTS_GEO_SWITCH_DELAY, 0).commit();
    }

    private long getGeoSwitchDelay() {
        return Utils.getSharedPreferences(this).getLong(KEY_TAX_EVENTS_GEO_SWITCH_DELAY, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCall = null;
    }
}
