/*
 * Shows a message from the fragment arguments with a button that only closes the dialog; a missing
 * or empty message makes the dialog dismiss itself once its view is attached.
 */
package com.dravotec.mobilecasino.widgets;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravotec.mobilecasino.R;

public class TaxIpActionFragment extends BaseCasinoDialog implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "TaxIpActionFragment";

    public static final String TAX_IP_ACTION_FRAGMENT_MESSAGE = "com.dravotec.palottery.TAX_IP_ACTION_FRAGMENT_MESSAGE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.tax_ip_action_fragment, container);

        Bundle args = getArguments();
        // getArguments() is used directly, so a bundle must be set with setArguments before the
        // view is created.
        String message = args.getString(TAX_IP_ACTION_FRAGMENT_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            Button button = result.findViewById(R.id.tax_ip_action_button);
            button.setOnClickListener(this);

            TextView messageTV = result.findViewById(R.id.tax_ip_action_message);
            messageTV.setText(message);
        } else {
            Log.d("debug", "Error while getting tax ip action data from bundle! \n" +
                    "message: " + message + "\n"
            );
            // post runs the dismissal after the view is attached instead of during view creation.
            result.post(this::dismiss);
        }


        return result;
    }

    /**
     * Creates an instance with no arguments; the message key must be supplied via setArguments
     * before it is shown.
     */
    public static TaxIpActionFragment newInstance() {
        return new TaxIpActionFragment();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
