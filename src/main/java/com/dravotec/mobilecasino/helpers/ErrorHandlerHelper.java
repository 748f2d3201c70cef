/*
 * Maps an int error code to a UI action and a storage decision. Codes 1 and 100-102 post a sticky
 * back-to-lobby event and return false; any other code returns true, meaning the error should be
 * stored. Every path then stops all scheduled tasks through the base class.
 */
package com.dravotec.mobilecasino.helpers;

import android.content.Context;

import com.dravotec.mobilecasino.events.BackToLobbyDialogEvent;

import org.greenrobot.eventbus.EventBus;

public class ErrorHandlerHelper extends BaseErrorHandler {

    public static ErrorHandlerHelper getInstance() {
        return ErrorHandlerHelper.SingletonHolder.instance;
    }

    public boolean errorReader(Context context, int code) {
        boolean storeInDB;
        // Example: code 101 posts the event and returns false; code 5 posts nothing and returns
        // true.
        switch (code) {
            case 1:
                // Sticky posting keeps the event for subscribers that register later.
                EventBus.getDefault().postSticky(new BackToLobbyDialogEvent());
                storeInDB = false;
                break;
            case 100:
            case 101:
            case 102:
                EventBus.getDefault().postSticky(new BackToLobbyDialogEvent());
                storeInDB = false;
                break;
            default:
                storeInDB = true;
        }
        // This runs for every code, including those that return true.
        stopAllTasks(context);
        return storeInDB;
    }

    /**
     * The holder class delays creating the singleton until getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final ErrorHandlerHelper instance = new ErrorHandlerHelper();
    }
}
