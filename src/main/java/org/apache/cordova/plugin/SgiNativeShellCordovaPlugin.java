/*
 * Bridges calls from the Cordova web layer to the native shell. execute matches the action name
 * and then does one of four things: answers the callback at once from the shared
 * NativeShellAppModel, stores a promotion string on the hosting NativeShellActivity, forwards an
 * analytics message to the AppsFlyer SDK, or starts a barcode scan. A scan goes through
 * scanBarCode, which may first show a camera warning whose OK button calls _launchScanActivity,
 * then a camera permission check, then an activity launched with options read from the model's XML
 * configuration. The result comes back in onActivityResult, which clears the scanning flag,
 * answers the stored scan callback with a result and format pair, and reports the same pair to the
 * model. The callback fields and the _isScanning flag are the state these steps share.
 */
package org.apache.cordova.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.util.XmlDom;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.Gson;
import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdinativeshelllib.IMdiAlertDialogDelegate;
import com.teldefen.mdinativeshelllib.NativeShellActivity;
import com.teldefen.mdinativeshelllib.Utils;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;
import com.teldefen.mdinativeshelllib.models.PostMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the delegate for the shell's alert dialog, so the camera warning can resume or drop
 * a pending scan.
 */
public class SgiNativeShellCordovaPlugin extends CordovaPlugin  implements IMdiAlertDialogDelegate {

  /**
   * Callback of the most recent execute call; the device ID and gateway info replies go here.
   */
  private CallbackContext _callbackContext;
  /**
   * Kept apart from _callbackContext so that a later, unrelated call cannot take the scan result.
   */
  private CallbackContext _scanCallbackContext;
  private CallbackContext _monitorCallbackContext;
  private CallbackContext _proximityCallbackContext;
  /**
   * Set to true just before the scan activity is launched and back to false when either scan
   * request code returns; while it is true, new scans are not started.
   */
  private boolean _isScanning = false;

  @Override
  public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
    // Every call replaces the stored callback; a scan result goes to the callback of the
    // scanBarcode call that started the scan. The changePromotion and postMessage actions never
    // answer their callback.
    _callbackContext = callbackContext;
    if(action.equals("scanBarcode")) {
        if(!_isScanning) _scanCallbackContext = callbackContext;
        scanBarCode();
        return true;
    }
    else if(action.equals("getDeviceUdid")) {
        getDeviceUdid();
        return true;
    }
      else if(action.equals("getMobileGatewayInfo")) {
          getMobileGatewayInfo();
          return true;
      }
    else if(action.equals("changePromotion")) {
            if(data.getString(0) != null){
                changePromotion(data.getString(0));
            }
            return true;
        }
    else if(action.equals("postMessage")) {
            try{
                // The same JSON string is read twice: Gson fills the typed model, and org.json
                // gives the nested "d" object, whose fields become a map that replaces
                // postMessageModel.data. A malformed string or a missing "d" key throws into the
                // catch below, so nothing is sent.
                PostMessageModel postMessageModel = new Gson().fromJson(String.valueOf(data.get(0)), PostMessageModel.class);
                JSONObject post = new JSONObject(String.valueOf(data.get(0)));
                JSONObject event = post.getJSONObject("d");

                postMessageModel.data = Utils.jsonObjectToMap(event);
                // Copies the revenue under a second key; for {"d":{"eventRevenue":5}} the map ends
                // up holding both eventRevenue and af_revenue with the value 5.
                if(postMessageModel.data.get("eventRevenue") != null){
                    postMessageModel.data.put("af_revenue", postMessageModel.data.get("eventRevenue"));
                }
                postMessageHandler(postMessageModel);
            }catch (Exception e){
                Log.e("Exception: ", e.toString());
            }

        return true;
    }
    return false;
  }

    /**
     * Only a message with p equal to notifyNativeApp is handled. There, m equal to appFlyerEvent
     * logs an event with the built map, and appsFlyerMessage with messageName setCustomerUserId
     * sets the SDK's customer user ID. Both checks run, and other values are ignored. The listener
     * only writes to the log, so the JavaScript side gets no result.
     */
    private void postMessageHandler(PostMessageModel postMessageModel) {
        if(postMessageModel.p.equals("notifyNativeApp")){
            if(postMessageModel.m.equals("appFlyerEvent")){
                AppsFlyerLib.getInstance().logEvent(webView.getContext(), postMessageModel.d.eventName, postMessageModel.data, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("LOG_TAG","Event sent successfully");
                    }
                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        Log.d("LOG_TAG","Event failed to be sent:\n" + "Error code: " + errorCode + "\n"+ "Error description: " + errorDesc);
                    }
                });
            }

            if(postMessageModel.m.equals("appsFlyerMessage") && postMessageModel.d.messageName.equals("setCustomerUserId")){
                AppsFlyerLib.getInstance().setCustomerUserId(postMessageModel.d.messageValue);
            }

        }


    }

    /**
     * Answers with the UDID held by the shared model, or with an error string when no model
     * instance exists.
     */
    private void getDeviceUdid()
  {
    NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
    if (model != null){
      _callbackContext.success(model.getDeviceUdid());
    } else {
      _callbackContext.error("App Model not found!");
    }
  }


  /**
   * Only stores the string on the activity; the cast throws ClassCastException if the Cordova host
   * activity is not a NativeShellActivity.
   */
  private void changePromotion(String promoString)
  {
      NativeShellActivity shellActivity = (NativeShellActivity)cordova.getActivity();
      shellActivity.promoString = promoString;
  }

    /**
     * Sends the gateway information to the callback as a JSON object.
     */
    public void getMobileGatewayInfo() {
        NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
        if (model == null) {
            _callbackContext.error("App Model not found!"); }
        else {
            // A null gateway map gets its own error, so the caller can tell it apart from a
            // missing model.
            HashMap<String, String> result = model.getSgiGatewayInfo();
            if (result == null) { _callbackContext.error("SGI Gateway info not found!"); }
            else {
                // The map becomes a JSON object with one string property per entry.
                _callbackContext.success(new JSONObject(result)); }
        }
    }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    MdiUtils.log(this, "onActivityResult");

    // Handles the request code used by _launchScanActivity. The flag is cleared before the result
    // code is checked, so a cancelled scan also frees the scanner.
    if(requestCode == 19682) {
      NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
      _isScanning = false;
      if (resultCode == Activity.RESULT_OK) {
        String result = "";
        String format = "";
        String passedResult = intent.getStringExtra("result");
        String passedFormat = intent.getStringExtra("format");
        // If either extra is missing, both stay empty, so the callback never gets a result without
        // its format.
        if(passedResult != null && passedFormat != null) {
          result = passedResult;
          format = passedFormat;
        }
        // Handle successful scan
        JSONObject returnedResult = new JSONObject();
        try {
          returnedResult.put("result", result);
          returnedResult.put("format", format);
        } catch(JSONException e) {
          e.printStackTrace();
        }
        Log.d("Barcode result submit", result);
        Log.d("Barcode result submit", format);
        // The JavaScript callback is answered before the model hears of the result, and both get
        // the same strings.
        _scanCallbackContext.success(returnedResult);
        model.scanResultReceived(result, format);
      } else {
        // Handle cancel or any other result
        JSONObject returnedResult = new JSONObject();
        try {
          returnedResult.put("result", "");
          returnedResult.put("format", "");
        } catch(JSONException e) {
          e.printStackTrace();
        }
        _scanCallbackContext.success(returnedResult);
        model.scanResultReceived("", "");
      }
    } else if(requestCode == 19681) {
      NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
      _isScanning = false;
      if (resultCode == Activity.RESULT_OK) {
        String result = "";
        String format = "";
        String passedResult = intent.getStringExtra("result");
        String passedFormat = intent.getStringExtra("format");
        if(passedResult != null && passedFormat != null) {
          result = passedResult;
          format = passedFormat;
        } else {
          MdiUtils.log(this, "scanResultReceived, but result or type not set in intent... returning blank result");
        }
        // Handle successful scan
        MdiUtils.log(this, "scanResultReceived... " + result + " (" + format + ") Sending result to js...");
        JSONObject returnedResult = new JSONObject();
        try {
          returnedResult.put("result", result);
          returnedResult.put("format", format);
        } catch(JSONException e) {
          e.printStackTrace();
        }
        _scanCallbackContext.success(returnedResult);
        model.scanResultReceived(result, format);
      } else {
        // Handle cancel or any other result
        JSONObject returnedResult = new JSONObject();
        try {
          returnedResult.put("result", "");
          returnedResult.put("format", "");
        } catch(JSONException e) {
          e.printStackTrace();
        }
        _scanCallbackContext.success(returnedResult);
        model.scanResultReceived("", "");
      }
    }
  }

  private void scanBarCode() {
    // A second scanBarcode during a running scan is ignored; the running scan's result goes to the
    // first one's callback.
    if(_isScanning) {

    } else {
      Activity activity = cordova.getActivity();
      PackageManager pm = activity.getPackageManager();
      // Devices without camera autofocus get a warning dialog first, and the scan is launched only
      // if its OK button is pressed.
      boolean hasCameraAutofocus = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

      if (!hasCameraAutofocus) {
        _showCameraWarning();
      }
      else
      {
        _launchScanActivity();
      }
    }
  }

  private void _launchScanActivity()
  {
    if(_isScanning){

    } else {
      Context context = cordova.getActivity().getApplicationContext();

      // Without camera permission this call only requests it and starts no scan, so scanBarcode
      // must be called again once permission is granted. _isScanning stays false, so that later
      // call is accepted.
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(NativeShellActivity.getSharedInstance(), new String[]{Manifest.permission.CAMERA}, 0);
      }
      else {
        _isScanning = true;
        // The scanner class comes from the shared NativeShellActivity instance, and
        // putConfigurationIntoIntent adds the options before the launch so the scan activity sees
        // them.
        Intent intent = new Intent(context, NativeShellActivity.getSharedInstance().mlKitBarcodeScanClass);
        this.putConfigurationIntoIntent(intent);
        cordova.startActivityForResult(this, intent, 19682);
        // The model is told a scan started only once one is launched.
        NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
        model.scanStarted();
      }
    }
  }

  private void _showCameraWarning() {
    NativeShellActivity activity = (NativeShellActivity)cordova.getActivity();
    activity.showCameraWarning(this);
  }

  @Override
  public void mdiAlertDialogOkPressed(AlertDialog.Builder builder) {
    this._launchScanActivity();
  }

  @Override
  public void mdiAlertDialogCancelPressed(AlertDialog.Builder builder) {
    return;
  }

  /**
   * Copies scanner options from the model's barCodeScanner XML element into intent extras. A
   * missing model, data or element makes it return early, and each missing value is skipped, so
   * the scan activity sees only options set in the configuration. Values stay strings exactly as
   * read.
   */
  private void putConfigurationIntoIntent(Intent intent) {
    NativeShellAppModel model = NativeShellAppModel.getSharedInstance();
    if(model == null) return;
    XmlDom data = model.getData();
    if(data == null) return;

    XmlDom barCodeScannerItem = data.child("barCodeScanner");
    if(barCodeScannerItem == null) return;

    String direction = barCodeScannerItem.text("direction");
    if(direction != null) {
      intent.putExtra("direction", direction);
    }

    String effortLevel = barCodeScannerItem.text("effortLevel");
    if(effortLevel != null) {
      intent.putExtra("effortLevel", effortLevel);
    }

    // The four attributes of scanArea are copied one by one as strings; for example, x="10" and
    // width="200" give the extras scanAreaX "10" and scanAreaWidth "200", with no check on number
    // format or range.
    XmlDom scanArea = barCodeScannerItem.child("scanArea");
    if(scanArea != null) {
      String x = scanArea.attr("x");
      if(x != null) intent.putExtra("scanAreaX", x);
      String y = scanArea.attr("y");
      if(y != null) intent.putExtra("scanAreaY", y);
      String width = scanArea.attr("width");
      if(width != null) intent.putExtra("scanAreaWidth", width);
      String height = scanArea.attr("height");
      if(height != null) intent.putExtra("scanAreaHeight", height);
    }

    XmlDom formats = barCodeScannerItem.child("formats");
    if(formats != null) {
      List<XmlDom> children = formats.children("format");
      ArrayList<String> formatsArray = new ArrayList<String>();
      // Each format child's text becomes one list entry, in document order; two children holding
      // QR_CODE and EAN_13 give ["QR_CODE", "EAN_13"]. The list is added whenever the formats
      // element exists.
      for(XmlDom child : children) {
        formatsArray.add(child.text());
      }
      intent.putStringArrayListExtra("formats", formatsArray);
    }
  }
}
