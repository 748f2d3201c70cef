/*
 * Shows a non-cancellable dialog with the current Eastern time and how long the session has
 * lasted, refreshed once a second by a Handler message loop. onResume starts the loop, onPause
 * clears it and dismiss stops it. The clock comes from three static volatile fields that every
 * instance shares and outside code writes: a reference time, the device time when it was taken,
 * and a loaded flag. The session key, start time and response code arrive through the setters or
 * through the Observer callback, and the spent time is shown only when all three are valid.
 */
package com.dravotec.mobilecasino.widgets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.helpers.HelperSessionKeyObservable;
import com.dravotec.mobilecasino.helpers.HelperSessionObservable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PopUpDialog extends BaseCasinoDialog implements Observer {
    /**
     * Reference clock value in epoch milliseconds, paired with mLocalTime, the device time at
     * which it was taken. Zero means there is none yet, which the date line shows as no data.
     */
    public static volatile long mClientTime = 0;
    public static volatile long mLocalTime = 0;
    /**
     * While this is false and the other inputs are present, both lines show the checking text
     * instead of computed times.
     */
    public static volatile boolean isAlreadyLoadData;

    private TextView mCurrentDate;
    /**
     * The US locale keeps the month/day/year digits and separators fixed regardless of the device
     * language.
     */
    private SimpleDateFormat currentDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
    private TextView mSpentTime;
    private String sessionKey;

    private long mStartGameTime;
    private int mResponseCode;
    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_up_dialog, container);

        Button okButton = view.findViewById(R.id.dialog_button);
        mCurrentDate = view
                .findViewById(R.id.dialog_current_date);
        mSpentTime = view
                .findViewById(R.id.dialog_time_spend);

        if (onClickListener != null) {
            okButton.setOnClickListener(onClickListener);
        }
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting through a message rather than calling the updates directly keeps all timer work
        // on the handler's looper.
        mHandler.sendEmptyMessage(MSG_START_TIMER);
    }

    /**
     * START queues the first UPDATE. Each UPDATE refreshes both lines and queues the next one 1000
     * ms later. STOP drops only the pending UPDATEs, while PAUSE drops every pending message and
     * callback. An UPDATE that arrives after the fragment is detached refreshes nothing and queues
     * nothing, which ends the loop.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_TIMER:
                    Log.d("debug", "PopUpDialog' timer started");
                    mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
                    break; // start timer
                case MSG_UPDATE_TIMER:
                    if (isAdded()) {
                        updateCurrentTime();
                        updateSpentTime();
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
                    } else {
                        Log.d("debug", "PopUpDialog' fragment  isAdded() = " + isAdded());
                    }
                    break; // update timer
                case MSG_STOP_TIMER:
                    Log.d("debug", "PopUpDialog' timer stopped");
                    mHandler.removeMessages(MSG_UPDATE_TIMER);
                    break; // stop timer
                case MSG_PAUSE_TIMER:
                    Log.d("debug", "PopUpDialog' timer pause");
                    mHandler.removeCallbacksAndMessages(null);
                    break; // pause timer
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * These are used as case labels in the handler above; as final ints set from literals they are
     * compile-time constants, which switch labels require.
     */
    final int MSG_START_TIMER = 1;
    final int MSG_UPDATE_TIMER = 2;
    final int MSG_STOP_TIMER = 3;
    final int MSG_PAUSE_TIMER = 4;

    public void updateCurrentTime() {
        // The formatter always uses the fixed-offset EST zone. Only the suffix switches to EDT
        // when Utils.isTimeInEDT returns true.
        currentDateFormat.setTimeZone(TimeZone.getTimeZone("EST"));
        boolean isDaylightTime = Utils.isTimeInEDT(new Date(mClientTime));
        String timeZone = isDaylightTime ? Constants.DATE_EDT : Constants.DATE_EST;
        if (mClientTime > 0) {
            if (isAlreadyLoadData) {
                // The time is extrapolated as the reference plus the device time elapsed since it
                // was taken. For example, mLocalTime 1,000,000, mClientTime 5,000,000 and now
                // 1,060,000 give 5,060,000, one minute past the reference.
                long currentTime = (System.currentTimeMillis() - mLocalTime)
                        + mClientTime;
                mCurrentDate
                        .setText(getActivity()
                                .getResources()
                                .getString(
                                        R.string.dialog_current_date,
                                        currentDateFormat.format(new Date(currentTime))
                                                + " " + timeZone));
            } else {
                mCurrentDate
                        .setText(getActivity()
                                .getResources()
                                .getString(
                                        R.string.dialog_current_date,
                                        getString(R.string.time_dialog_checking)));
            }
        } else {
            mCurrentDate
                    .setText(getActivity()
                            .getResources()
                            .getString(
                                    R.string.dialog_current_date,
                                    getString(R.string.time_dialog_no_data)));
        }
    }

    public void updateSpentTime() {
        // In daylight time the reference is moved back one hour before the session is measured.
        // Working on a local copy leaves the shared static value untouched.
        long clientTime = mClientTime;
        if (Utils.isTimeInEDT(new Date(mClientTime))) {
            clientTime = clientTime - TimeUnit.HOURS.toMillis(1);
        }
        // Session data counts as valid only with a non-empty key, a non-zero start time and
        // response code 0; anything else shows the not-logged-in text.
        if (!TextUtils.isEmpty(sessionKey) && mStartGameTime != 0 && mResponseCode == 0) {
            if (isAlreadyLoadData) {
                if (mClientTime > 0 && mLocalTime > 0) {
                    long currentTime = System.currentTimeMillis();
                    // Elapsed seconds are the adjusted reference minus the session start, plus the
                    // device time since the reference. For example, a reference of 10,000,000, a
                    // start of 9,000,000 and 500,000 ms elapsed locally give 1,500 s.
                    long spentTimeSeconds = (clientTime - mStartGameTime + currentTime - mLocalTime) / 1000;

                    // A negative result means the start time lies after the computed current time,
                    // and it is shown as not logged in.
                    if (spentTimeSeconds < 0) {
                        mSpentTime.setText(getActivity().getString(R.string.dialog_time_spend,
                                  getString(R.string.time_dialog_you_are_not_currently_logged)));

                        Log.d("debug", "PopUpDialog updateSpentTime() diffInSeconds < 0");
                        Log.d("debug", "mClientTime: " + mClientTime);
                        return;
                    }

                    // Splits the total into hours, minutes and seconds, with hours wrapping at 24.
                    // So 1,500 s shows as 00:25:00, and 90,000 s is 25 h, shown as 01:00:00.
                    long[] diff = new long[]{0, 0, 0};
                    diff[2] = spentTimeSeconds >= 60 ? spentTimeSeconds % 60 : spentTimeSeconds; // seconds
                    spentTimeSeconds /= 60; // mins per time
                    diff[1] = (spentTimeSeconds >= 60 ? spentTimeSeconds % 60 : spentTimeSeconds); // mins
                    spentTimeSeconds /= 60; // hours per time
                    diff[0] = (spentTimeSeconds >= 24 ? spentTimeSeconds % 24 : spentTimeSeconds); // hours

                    mSpentTime.setVisibility(View.VISIBLE);
                    String hours = String.format(Locale.US, "%02d:%02d:%02d", diff[0], diff[1], diff[2]);
                    mSpentTime.setText(getActivity().getString(R.string.dialog_time_spend, hours));
                } else {
                    mSpentTime.setText(getActivity().getString(R.string.dialog_time_spend,
                            getString(R.string.time_dialog_you_are_not_currently_logged)));
                    Log.d("debug", "PopUpDialog updateSpentTime() ClientTime < 0");
                }
            } else {
                mSpentTime.setText(getActivity().getString(R.string.dialog_time_spend,
                        getString(R.string.time_dialog_checking)));
                Log.d("debug", "PopUpDialog updateSpentTime() isAlreadyLoad false, checking...");
            }
        } else {
            mSpentTime.setText(getActivity().getString(R.string.dialog_time_spend,
                    getString(R.string.time_dialog_you_are_not_currently_logged)));
            Log.d("debug", "PopUpDialog updateSpentTime() sessionKey or mStartGameTime or mResponseCode not valid");
        }
    }

    public void setStartSessionTime(long startSessionTime) {
        this.mStartGameTime = startSessionTime;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Writes the static field, so the new value is seen by every PopUpDialog instance.
     */
    public void setmClientTime(long mClientTime) {
        PopUpDialog.mClientTime = mClientTime;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onPause() {
        // Pausing drops every queued message, so the loop stays stopped until onResume sends START
        // again.
        mHandler.sendEmptyMessage(MSG_PAUSE_TIMER);
        super.onPause();
    }

    @Override
    public void dismiss() {
        // STOP is queued even when the fragment is detached. When it is attached,
        // removeCallbacksAndMessages then clears STOP along with everything else before the
        // dismissal.
        mHandler.sendEmptyMessage(MSG_STOP_TIMER);
        if (getActivity() == null || !isAdded()) return;

        mHandler.removeCallbacksAndMessages(null);
        // dismissAllowingStateLoss avoids the exception that a normal dismiss throws after the
        // activity has saved its state.
        super.dismissAllowingStateLoss();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("debug", "PopUpDialog was closed by button back");
        // Once the dialog is cancelled, the scheduler is asked to plan its next showing.
        SessionDurationScheduler.getInstance().scheduleNextDialogShow();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public boolean isCancelable() {
        // Reports false regardless of setCancelable, in line with the non-cancellable setup in
        // onCreateView.
        return false;
    }

    public void setmResponseCode(int mResponseCode) {
        this.mResponseCode = mResponseCode;
    }

    @Override
    public void update(Observable observable, Object data) {
        // A session notification updates the response code and the start time, each if changed.
        if (observable instanceof HelperSessionObservable) {
            HelperSessionObservable sessionObservable =
                    (HelperSessionObservable) observable;
            long startSessionTime = sessionObservable.getmStartSessionTime();
            int responseCode = sessionObservable.getmResponseCode();
            if (this.mResponseCode != responseCode) {
                setmResponseCode(responseCode);
            }
            if (this.mStartGameTime != startSessionTime) {
                setStartSessionTime(startSessionTime);
            }
        } else {
            HelperSessionKeyObservable sessionKeyObservable =
                    (HelperSessionKeyObservable) observable;
            String newSessionKey = sessionKeyObservable.getSessionKey();
            setSessionKey(newSessionKey);
        }
    }

    public static String getTagValue() {
        return "POP_UP_DIALOG";
    }
}
