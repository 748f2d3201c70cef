/*
 * Shows a non-cancellable reconnect dialog that closes only when checkResponseCode sees the
 * session drop. It then posts a sticky main-page event and dismisses, allowing state loss.
 */
package com.dravotec.mobilecasino.widgets;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.net.models.LoadMainPage;

import org.greenrobot.eventbus.EventBus;

public class ReconnectDialog extends BaseCasinoDialog {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.reconnect_dialog, container);
    }

    public void checkResponseCode(int sessionResponseCode) {
        // The new code is compared against the one the session scheduler holds.
        int storedResponseCode = SessionDurationScheduler.getInstance().getResponseCode();

        // Taken together, these conditions hold only when the new code is -1 and the stored code
        // is 0; any other pair leaves the dialog open.
        if (sessionResponseCode != 2147483646 && storedResponseCode == 0
                && sessionResponseCode != storedResponseCode && sessionResponseCode == -1
                ) {
            Log.d("debug", "responseCode: " + sessionResponseCode +
                            ", so we need to loadMainPage");
            // The event is posted sticky, so a subscriber that registers after this still receives
            // it.
            EventBus.getDefault().postSticky(new LoadMainPage());
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    public static String getTagValue() {
        return "RECONNECT DIALOG";
    }
}
