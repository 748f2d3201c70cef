/*
 * Shows a reconnect dialog that the user can't cancel by back press or an outside touch.
 * checkResponseCode compares a response code with the one SessionDurationScheduler holds. In one
 * case it posts a sticky LoadMainPage event and closes itself. dismiss is routed through
 * dismissAllowingStateLoss.
 */
package com.dravotec.mobilecasino;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotec.mobilecasino.net.models.LoadMainPage;
import com.dravotec.mobilecasino.widgets.BaseCasinoDialog;

import org.greenrobot.eventbus.EventBus;

public class ReconnectDialog extends BaseCasinoDialog
{
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.reconnect_dialog, container);
    }

    public void checkResponseCode(int code)
    {
        int sessionKeyResponseCode = SessionDurationScheduler.getInstance().getResponseCode();
        // Taken together, the conditions act only when code is -1 and the scheduler's code is 0.
        // Example: code -1 with the scheduler at 0 reloads, and code -1 with the scheduler at 200
        // does nothing.
        if (code != 2147483646 && sessionKeyResponseCode == 0) {
            if (code != sessionKeyResponseCode && code == -1) {
                Log.d("debug", "responseCode: " + code + ", so we need to loadMainPage");
                // Posted as sticky so a subscriber registering later still receives it.
                EventBus.getDefault().postSticky(new LoadMainPage());
                dismiss();
            }
        }
    }

    @Override
    public void dismiss()
    {
        // Allowing state loss keeps dismissal from throwing when it runs after the host has saved
        // its state.
        super.dismissAllowingStateLoss();
    }

    /**
     * Fixed tag string for finding this dialog by tag.
     */
    public static String getTagValue()
    {
        return "RECONNECT DIALOG";
    }
}
