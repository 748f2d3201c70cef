/*
 * Shows a title and a message in the shared pop-up layout with a single go-back button. Callers
 * must call setData, and optionally setOnClickListener, before the dialog is shown, because
 * onCreateView reads those fields when it builds the view. Back presses and outside taps do not
 * cancel it, so it stays until it is dismissed in code or through the button listener.
 */
package com.dravotec.mobilecasino.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravotec.mobilecasino.R;

public class ErrorDialog extends BaseCasinoDialog {
    private String mTitle;
    private String mMessage;

    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_up_dialog, container);

        Button okButton = view.findViewById(R.id.dialog_button);

        TextView titleTv = view
                .findViewById(R.id.dialog_title);
        titleTv.setText(mTitle);

        // The message goes into the view that the same layout uses for the current date, and the
        // spent-time line is hidden.
        TextView messageTv = view.findViewById(R.id.dialog_current_date);
        messageTv.setText(mMessage);

        View spendTimeTv = view
                .findViewById(R.id.dialog_time_spend);
        spendTimeTv.setVisibility(View.GONE);

        okButton.setText(R.string.go_back);
        // With no listener set, the button gets no click handler at all; otherwise the wrapper
        // runs the caller's listener first and then dismisses the dialog.
        if (onClickListener != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(v);
                    dismiss();
                }
            });
        }
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setData(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    public static String getTagValue() {
        return "ERROR_DIALOG";
    }

}
