/*
 * Shows a non-cancellable no-internet dialog that checks connectivity about once a second for up
 * to 20 seconds. As soon as a network is connected, it stops the countdown and dismisses early.
 * Otherwise it dismisses when the countdown ends, and destroying the view cancels the timer.
 */
package com.dravotec.mobilecasino.widgets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotec.mobilecasino.R;

public class NoConnectionDialog extends BaseCasinoDialog {
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.no_internet_dialog, container);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // The context is taken once here, so the timer callbacks never call getActivity(), which
        // returns null after the fragment detaches.
        final Context context = getActivity().getApplicationContext();
        final int oneSecond = 1000;
        final int twentySeconds = 20000;

        timer = new CountDownTimer(twentySeconds, oneSecond) {
            @Override
            public void onTick(long millisUntilFinished) {
                check(context);
            }

            @Override
            public void onFinish() {
                // dismiss throws IllegalStateException when it is called after the activity has
                // saved its state; the exception is caught and printed instead of crashing.
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        } ;
        timer.start();

        return view;
    }

    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void check(Context context) {
        if (context != null && isConnected(context)){
            // The timer is cancelled, then onFinish dismisses early.
            timer.cancel();
            timer.onFinish();
        }
    }

    @Override
    public void onDestroyView() {
        timer.cancel();
        super.onDestroyView();
    }

    public static String getTagValue() {
        return "NO_CONNECTION_DIALOG";
    }
}
