/*
 * Declares show and dismiss pairs for five dialogs. Only showPopUp takes arguments: a click
 * listener, a start time and a session key.
 */
package com.dravotec.mobilecasino;

import android.view.View;

public interface IShowPopUp
{
    void showNoConnectionDialog();
    void dismissNoConnectionDialog();
    void showReconnectDialog();
    void dismissReconnectDialog();
    void showLoadingDialog();
    void dismissLoadingDialog();
    void showPopUp(View.OnClickListener listener, long startTime, String sessionKey);
    void dismissPopUp();
    void showGeoCheck();
    void dismissGeoDialog();
}
