package com.teldefen.mdinativeshelllib;

import android.app.AlertDialog;

/**
 * Callbacks that report which dialog button was pressed, passing the dialog's builder.
 */
public interface IMdiAlertDialogDelegate {
    /**
     * Raised when the user presses OK from the dialog
     */
    public void mdiAlertDialogOkPressed(AlertDialog.Builder alertDialogBuilder);

    /**
     * Raised when the user presses Cancel from the dialog
     */
    public void mdiAlertDialogCancelPressed(AlertDialog.Builder alertDialogBuilder);
}
