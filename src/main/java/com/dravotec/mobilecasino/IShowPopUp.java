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
    void showPopUp(View.OnClickListener listener, long durationMillis, String message);
    void dismissPopUp();
    void showGeoCheck();
    void dismissGeoDialog();
}
