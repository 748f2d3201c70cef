/*
 * Shows a tax notice whose message, button label and target URL come from the fragment arguments
 * under the three key constants. When all three are non-empty, the button and message are bound.
 * When any is missing or empty, or there are no arguments, the dialog dismisses itself. A click
 * posts the URL as a sticky load event, cancels the tax scheduler service and closes the dialog.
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
import com.dravotec.mobilecasino.net.models.LoadUrlEvent;
import com.dravotec.mobilecasino.services.TaxEventsSchedulerService;

import org.greenrobot.eventbus.EventBus;

public class TaxFragment extends BaseCasinoDialog implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "TaxFragment";
    public static final String TAX_FRAGMENT_MESSAGE = "com.dravotec.palottery.TAX_FRAGMENT_MESSAGE";
    public static final String TAX_FRAGMENT_BUTTON_TEXT = "com.dravotec.palottery.TAX_FRAGMENT_BUTTON_TEXT";
    public static final String TAX_FRAGMENT_URL = "com.dravotec.palottery.TAX_FRAGMENT_URL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.tax_fragment, container);

        Bundle args = getArguments();
        if (args != null) {
            String message = args.getString(TAX_FRAGMENT_MESSAGE);
            String buttonText = args.getString(TAX_FRAGMENT_BUTTON_TEXT);
            String url = args.getString(TAX_FRAGMENT_URL);
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(buttonText) && !TextUtils.isEmpty(url)) {
                Button button = result.findViewById(R.id.tax_event_button);
                button.setOnClickListener(this);
                button.setText(buttonText);

                TextView messageTV = result.findViewById(R.id.tax_event_message);
                messageTV.setText(message);
            } else {
                Log.d("debug", "Error while getting tax data from bundle! \n" +
                        "message: " + message + ",\n" +
                        "buttonText: " + buttonText + ",\n" +
                        "url: " + url + ".");
                // View.post defers the dismissal until the view is attached, instead of dismissing
                // from inside onCreateView.
                result.post(this::dismiss);
            }
        } else {
            Log.d("debug", "Error bundle null!");
            result.post(this::dismiss);
        }

        return result;
    }

    /**
     * The returned instance has no arguments, so the three keys must be set with setArguments
     * before it is shown, or it dismisses itself.
     */
    public static TaxFragment newInstance() {
        return new TaxFragment();
    }

    @Override
    public void onClick(View v) {
        Bundle args = getArguments();
        if (args != null) {
            // The click handler is only attached after this URL was checked as non-empty in
            // onCreateView.
            String url = args.getString(TAX_FRAGMENT_URL);
            // Posting sticky lets a subscriber that registers later still receive the URL.
            EventBus.getDefault().postSticky(new LoadUrlEvent(url));

            TaxEventsSchedulerService.cancelTaxService(getActivity());

            dismiss();
        } else {
            Log.d("debug", "Error while getting url from bundle!");
        }
    }
}
