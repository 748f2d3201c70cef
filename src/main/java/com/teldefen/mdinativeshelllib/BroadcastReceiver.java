package com.teldefen.mdinativeshelllib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.teldefen.mdimobilelib.MdiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcast receiver that handles push notifications
 * the way we want.
 */

public class BroadcastReceiver extends android.content.BroadcastReceiver {
    private AlertDialog _notificationAlert;
    /*
    Handles push notifications
     */
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Cancels an alert left from an earlier push before handling this one.
        if (_notificationAlert != null)
        {
            _notificationAlert.cancel();
            _notificationAlert = null;
        }

        // get the payload
        String data = intent.getExtras().getString("payload");

        // A push without a payload string is logged and dropped.
        if (data == null) {
            MdiUtils.log("Received Push Notification with empty payload!");
            return;
        }

        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonData == null) {
            return;
        }

        // get the alert text
        String alertText = null;
        try {
            // Expects {"aps":{"alert":...}}. A missing key, or an alert that is not a string,
            // leaves alertText null and the push is dropped.
            alertText = (String)jsonData.getJSONObject("aps").get("alert");
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }

        if (alertText == null) {
            return;
        }

        // get the push type
        String pushType = null;
        try {
            pushType = (String)jsonData.getJSONObject("sgi").get("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (pushType == null) {
            return;
        }
        else if(pushType.equalsIgnoreCase("url") == false) {
            return;
        }

        // Show passes the original intent to the shell activity's notification handling. Close
        // only dismisses the dialog.
        _notificationAlert = new AlertDialog.Builder(context)
                .setTitle("Notification Alert")
                .setMessage(alertText)
                .setPositiveButton("Show", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // raise the normal delegate for push notifications
                        NativeShellActivity.getSharedInstance().checkForNotification(intent);
                    }
                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
        // For an ordered broadcast, this keeps lower-priority receivers from also handling the
        // push.
        abortBroadcast();
    }
}
