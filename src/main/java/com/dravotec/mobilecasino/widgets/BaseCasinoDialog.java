/*
 * Gives the casino dialogs a shared look: onCreate applies a normal-style dialog with the device
 * default no-action-bar theme, and subclasses can override setBaseStyle to change it.
 */
package com.dravotec.mobilecasino.widgets;

import android.app.DialogFragment;
import android.os.Bundle;

public class BaseCasinoDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseStyle();
    }

    protected void setBaseStyle() {
        int style = STYLE_NORMAL;
        int theme = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
        setStyle(style, theme);
    }
}
