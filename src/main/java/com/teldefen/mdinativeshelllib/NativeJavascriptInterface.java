/*
 * Exposes two methods to page JavaScript through @JavascriptInterface. One shows the no-connection
 * dialog and posts a sticky LoadMainPage event. The other logs details that ParserURL extracts
 * from deposit-success URLs reported by the page.
 */
package com.teldefen.mdinativeshelllib;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dravotec.mobilecasino.IShowPopUp;
import com.dravotec.mobilecasino.ParserURL;
import com.dravotec.mobilecasino.net.models.LoadMainPage;

import org.greenrobot.eventbus.EventBus;

public class NativeJavascriptInterface {

    private static final String TAG = "NativeJavascriptInterface";
    /**
     * Constant for the object name visible to JavaScript.
     */
    public static final String INTERFACE_NAME = "AndroidFunction";

    private IShowPopUp iShowPopUp;
    private Context context;

    public NativeJavascriptInterface(Context context, IShowPopUp iShowPopUp){
        this.iShowPopUp = iShowPopUp;
        this.context = context;
    }

    @JavascriptInterface
    public void goToLobby(){
        iShowPopUp.showNoConnectionDialog();
        EventBus.getDefault().postSticky(new LoadMainPage());
    }

    @JavascriptInterface
    public void ajaxCallback(String url){
        Log.d("debug", "ajaxCallback trigger new==" + url);
        // Only URLs containing this path are parsed; every other call just logs the URL.
        if (url.contains("/cashier/deposit/success/")) {
            Log.d("debug", "Print PageLoad finished SIGNUP ==" + url);
            ParserURL parserUrl = new ParserURL(url);
            Log.d("debug", "Print PageLoad finished UserId ==" + parserUrl.getLG_CU_AID());
            Log.d("debug", "Print PageLoad finished RevenueVar ==" + parserUrl.getRevenueVar());
            Log.d("debug", "Print PageLoad finished CurrencyCodeVar ==" + parserUrl.getCurrencyCodeVar());
            Log.d("debug", "Print PageLoad finished DepositRefIdVar ==" + parserUrl.getDepositRefIdVar());
            Log.d("debug", "Print PageLoad finished DepTypeVar ==" + parserUrl.getDepTypeVar());
            Log.d("debug", "Print PageLoad finished PaymentSortVar ==" + parserUrl.getPaymentSortVar());
        }
    }
}
