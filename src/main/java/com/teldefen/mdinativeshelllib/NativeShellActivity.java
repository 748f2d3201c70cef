/*
 * Hosts the Cordova web view inside a wrapper layout, hands page loading and key handling to an
 * MdiWebViewController, and keeps the reveal menu and home URI in step with NativeShellAppModel
 * through its delegate callbacks. Page loads come from push payloads, the URL prompt, menu links,
 * error redirects and sticky EventBus events from the casino parts, and all of them go through
 * _loadUrl, which drops empty URLs and runs the load on the UI thread. Dialogs are fragments that
 * are added and dismissed by tag on the UI thread. A static shared instance lets other screens
 * reach the live activity. It is set in onCreate and cleared in onDestroy. The push receiver is
 * registered in onResume and unregistered in onPause, and the EventBus subscription runs from
 * onCreate to onDestroy.
 */
package com.teldefen.mdinativeshelllib;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.EditText;

import com.androidquery.util.XmlDom;
import com.appsflyer.AppsFlyerLib;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.INativeAppError;
import com.dravotec.mobilecasino.IShowPopUp;
import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.ReconnectDialog;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.events.BackToLobbyDialogEvent;
import com.dravotec.mobilecasino.events.SplashOffEvent;
import com.dravotec.mobilecasino.events.tax_events.TaxEvent;
import com.dravotec.mobilecasino.events.tax_events.TaxIPSwitching;
import com.dravotec.mobilecasino.net.models.DismissGeoDialogEvent;
import com.dravotec.mobilecasino.net.models.DismissPopUpEvent;
import com.dravotec.mobilecasino.net.models.GeoCheckSuccessEvent;
import com.dravotec.mobilecasino.net.models.LoadMainPage;
import com.dravotec.mobilecasino.net.models.LoadUrlEvent;
import com.dravotec.mobilecasino.widgets.ErrorDialog;
import com.dravotec.mobilecasino.widgets.GeoCheckPopUpDialog;
import com.dravotec.mobilecasino.widgets.NoConnectionDialog;
import com.dravotec.mobilecasino.widgets.PopUpDialog;
import com.dravotec.mobilecasino.widgets.TaxFragment;
import com.dravotec.mobilecasino.widgets.TaxIpActionFragment;
import com.lorsavia.barcodescanner.BarcodeScannerActivity;
import com.teldefen.mdimobilelib.AppsFlyerLogoutHandler;
import com.teldefen.mdimobilelib.IMdiWebViewInterface;
import com.teldefen.mdimobilelib.MdiUtils;
import com.teldefen.mdimobilelib.MdiWebViewController;
import com.teldefen.mdimobilelib.views.MdiSpinner;
import com.teldefen.mdimobilelib.views.revealmenu.IMdiRevealMenuDelegate;
import com.teldefen.mdimobilelib.views.revealmenu.MdiRevealMenu;
import com.teldefen.mdimobilelib.views.splashscreen.IMdiSplashScreenDelegate;
import com.teldefen.mdimobilelib.views.splashscreen.MdiSplashScreen;
import com.teldefen.mdinativeshelllib.models.INativeShellAppModelDelegate;
import com.teldefen.mdinativeshelllib.models.NativeShellAppModel;

import androidx.core.content.ContextCompat;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's launcher: a Cordova activity whose web view is driven by MdiWebViewController and
 * configured by NativeShellAppModel. It shows the casino parts' dialogs and reacts to their events,
 * starts the splash screen and holds the reveal menu.
 */
public class NativeShellActivity extends CordovaActivity implements INativeShellAppModelDelegate, IMdiWebViewInterface,
        IShowPopUp, INativeAppError, AppsFlyerLogoutHandler, IMdiRevealMenuDelegate, IMdiSplashScreenDelegate {

    /**
     * Read through getSharedInstance, for example by the splash screen as its delegate; null
     * before the first onCreate and after the owning instance is destroyed.
     */
    private static NativeShellActivity _sharedInstance;

    private NativeShellAppModel _appModel;
    private MdiWebViewController _webViewController;
    private INativeShellAppDelegate _appDelegate;
    /**
     * The home URI in use; resourcesUpdated compares the model's new home URI with it to decide
     * whether to reload.
     */
    private String _homeUri;
    /**
     * Non-null only while a spinner is showing; both show and dismiss touch it on the UI thread,
     * so repeated show calls do not stack spinners.
     */
    private MdiSpinner _loadingSpinner;
    /**
     * Created on the first _updateMenu call that finds menu data; later calls update this same
     * menu.
     */
    private MdiRevealMenu _revealMenu;
    /**
     * Registered only between onResume and onPause, so it hears pushes only while the activity is
     * in front.
     */
    private final BroadcastReceiver _pushReceiver = new BroadcastReceiver();
    /** The last key down went to the web view controller, which took it; its up stops here too. */
    private boolean _keyHandled;

    /** The promotion the page chose last (the Cordova plug-in's changePromotion). */
    public String promoString;
    /** The scanner the Cordova plug-in's scanBarcode starts. */
    public Class<?> mlKitBarcodeScanClass = BarcodeScannerActivity.class;

    /**
     * May return null, before any shell activity has been created or after the current one is
     * destroyed.
     */
    public static NativeShellActivity getSharedInstance() {
        return _sharedInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _sharedInstance = this;
        // The application is the app delegate only if it implements INativeShellAppDelegate;
        // otherwise _appDelegate stays null and each call to it below is guarded.
        if (getApplication() instanceof INativeShellAppDelegate) {
            _appDelegate = (INativeShellAppDelegate) getApplication();
        }

        _appModel = NativeShellAppModel.create(this, this);
        _appModel.set_delegate(this);
        GeoCheckScheduler.init(this, this);
        SessionDurationScheduler.init(this, this, this);

        // CordovaActivity.init creates appView, so it must run before appView is read on the next
        // line.
        init();
        SystemWebView webView = (SystemWebView) appView.getView();
        // The web view lives in the wrapper, whose children the reveal menu watches.
        setContentView(R.layout.wrapper);
        ((ViewGroup) findViewById(R.id.wrapper)).addView(webView);
        // The controller gets Cordova's engine and web view, the model's config data, and this
        // activity for several of its callback interfaces.
        _webViewController = new MdiWebViewController((SystemWebViewEngine) appView.getEngine(), webView, this,
                _appModel.getData(), this, this, this);
        // From here on the web view reports its page events to the controller, which forwards them
        // to the IMdiWebViewInterface callbacks below.
        webView.setWebViewClient(_webViewController);
        webView.addJavascriptInterface(new NativeJavascriptInterface(this, this), NativeJavascriptInterface.INTERFACE_NAME);
        // Registering delivers any sticky events the casino parts posted earlier at once, so a
        // pending LoadUrlEvent or dialog event is handled right away.
        EventBus.getDefault().register(this);
        _updateMenu(_appModel);

        // A page that finished in an earlier run does not close this run's splash screen.
        EventBus.getDefault().removeStickyEvent(SplashOffEvent.class);
        // Started only after the old sticky SplashOffEvent is removed, so the splash screen closes
        // only on a page load or a timeout from this run.
        startActivity(new Intent(this, NativeShellSplashScreen.class));

        _homeUri = _appModel.getHomeUri();
        String firstPage = _appModel.getFirstPageUri();
        // Example: a fresh install with a first page configured loads that first page; once the
        // model reports it has been displayed, or when no first page is set, the home URI loads
        // instead.
        _webViewController.loadUrl(_appModel.getHasFirstPageBeenDisplayed() || firstPage == null ? _homeUri : firstPage);
        // The launching intent can carry a push payload when the app is opened from a
        // notification.
        checkForNotification(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        _appModel.updateResources();
        SessionDurationScheduler.getInstance().onResume();
        // In front, the app shows a push itself, before GcmSecondaryBroadcastReceiver would post it.
        IntentFilter pushFilter = new IntentFilter(getPackageName() + ".GOT_PUSH");
        pushFilter.setPriority(1);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, _pushReceiver, pushFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (_appDelegate != null) {
            _appDelegate.onNativeShellResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(_pushReceiver);
        _appModel.onAppPause();
        SessionDurationScheduler.getInstance().onActivityPaused();
        if (_appDelegate != null) {
            _appDelegate.onNativeShellPause(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribed first, so no event handler runs while the model and activity tear down.
        EventBus.getDefault().unregister(this);
        _appModel.onAppDestroy();
        // The identity check keeps a newer shell activity that was created before this one was
        // destroyed as the shared instance.
        if (_sharedInstance == this) {
            _sharedInstance = null;
        }
        super.onDestroy();
    }

    /** A key reaches the web view controller's handler before Cordova's web view goes back. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down events are offered to the controller. Its answer is kept so that the
            // matching up event, and any other actions, reuse it.
            _keyHandled = _webViewController.onKeyDown(_webViewController.get_webView(), event.getKeyCode(), event);
        }
        // Example: if the controller takes a back-key down, the down and its up both return true
        // and Cordova never sees them. If it declines, super handles both.
        return _keyHandled || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkForNotification(intent);
    }

    /**
     * A push's payload of type url ({"aps":{"alert":…},"sgi":{"type":"url","url":…}}) loads its URL.
     */
    public void checkForNotification(Intent intent) {
        // Intents without a payload, such as a normal launch, change nothing.
        String payload = intent.getStringExtra("payload");
        if (payload == null) {
            return;
        }
        try {
            // A missing sgi object, type or url throws JSONException, which is logged, and nothing
            // is loaded; a type of "URL" also matches, since the comparison ignores case.
            JSONObject sgi = new JSONObject(payload).getJSONObject("sgi");
            if (sgi.getString("type").equalsIgnoreCase("url")) {
                _loadUrl(sgi.getString("url"));
            }
        } catch (JSONException e) {
            MdiUtils.log(this, "push without a URL: " + payload);
        }
    }

    public MdiWebViewController getWebViewController() {
        return _webViewController;
    }

    /**
     * Asks for a URL and loads it (the debug screen's URL entry).
     */
    public void enterUrl() {
        final EditText input = new EditText(this);
        // A URI keyboard makes entering addresses easier.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // Cancel loads nothing, and OK with empty text is dropped by _loadUrl.
        new AlertDialog.Builder(this).setTitle(R.string.enter_url).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> _loadUrl(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The reveal menu from the config's menu data, with the items for the app's state.
     */
    private void _updateMenu(NativeShellAppModel model) {
        XmlDom menuData = model.getData("menu");
        // Without menu data no menu is built, and an existing menu keeps its old items.
        if (menuData == null) {
            return;
        }
        if (_revealMenu == null) {
            // The third argument is true while the config has not yet been downloaded.
            _revealMenu = new MdiRevealMenu(this, menuData, !model.isConfigDataDownloaded(), this, model.getState());
        } else {
            _revealMenu.updateMenuItems(menuData, model.getState());
        }
    }

    private void _loadUrl(final String url) {
        // Null and empty URLs are dropped. runOnUiThread runs the load at once when called on the
        // UI thread and posts it otherwise, so callers on worker threads and on EventBus threads
        // can all use it.
        if (!TextUtils.isEmpty(url)) {
            runOnUiThread(() -> _webViewController.loadUrl(url));
        }
    }

    // ---- INativeShellAppModelDelegate ----

    @Override
    public void stateChanged(NativeShellAppModel sender) {
        MdiUtils.log(this, "state is now " + sender.getState());
        // Menu items depend on the app state, so every state change rebuilds them.
        _updateMenu(sender);
    }

    /**
     * A new config reconfigures the web view; a new home page, or a new config or home host, is
     * loaded at once.
     */
    @Override
    public void resourcesUpdated(NativeShellAppModel sender) {
        // The controller is reconfigured before any reload, so a reloaded home page already uses
        // the new config.
        _webViewController.configure(sender.getData());
        _updateMenu(sender);
        // TextUtils.equals treats two nulls as equal. Example: if the old home is A and the new
        // one is B, the page reloads. If the home is the same A, it reloads only when
        // _forceReloadOnUpdate is set.
        boolean homeChanged = !TextUtils.equals(_homeUri, sender.getHomeUri());
        _homeUri = sender.getHomeUri();
        if (homeChanged || sender._forceReloadOnUpdate) {
            // The flag is cleared before loading, so one forced reload is used up by one update.
            sender._forceReloadOnUpdate = false;
            _loadUrl(_homeUri);
        }
    }

    @Override
    public String willLoadConfigData(NativeShellAppModel sender) {
        return "";
    }

    @Override
    public String willLoadStaticConfigData(NativeShellAppModel sender) {
        return "";
    }

    @Override
    public String getUserAgentBase(NativeShellAppModel sender) {
        // The system WebView's default user agent is the base the model builds its user agent
        // string on.
        return WebSettings.getDefaultUserAgent(this);
    }

    @Override
    public String getAppName(NativeShellAppModel sender) {
        // The package name serves as the app name.
        return getPackageName();
    }

    @Override
    public String getGcmSenderId(NativeShellAppModel sender) {
        return "";
    }

    // ---- IMdiWebViewInterface ----

    @Override
    public boolean isUserLoggedIn() {
        // Only the exact, case-sensitive state "loggedIn" counts as logged in.
        return "loggedIn".equals(_appModel.getState());
    }

    /**
     * eitcommand://setState:loggedIn lets the page set the app's state.
     */
    @Override
    public void onCommandReceived(MdiWebViewController sender, String command, String[] params) {
        MdiUtils.log(this, "command " + command);
        // setState with no parameter is ignored; other commands are only logged.
        if (command.equals("setState") && params.length > 0) {
            _appModel.setState(params[0]);
        }
    }

    @Override
    public void autoAuthLoggedInUser(MdiWebViewController sender) {
        _appModel.autoAuthLoggedInUser();
    }

    @Override
    public void onPageLoadStarted(MdiWebViewController webViewController, String url) {
    }

    @Override
    public void onPageLoadFinished(MdiWebViewController webViewController, String url) {
        // Login status is refreshed before the page is marked as displayed; that mark is what
        // getHasFirstPageBeenDisplayed reports in onCreate.
        _appModel.updateLoginStatus();
        _appModel.pageWasDisplayed();
    }

    @Override
    public void onError(MdiWebViewController webViewController, int errorCode, String description, String failingUrl) {
        MdiUtils.log(this, "page error " + errorCode + " " + description + " at " + failingUrl);
    }

    // ---- IShowPopUp ----

    @Override
    public void showNoConnectionDialog() {
        _showDialog(new NoConnectionDialog(), NoConnectionDialog.getTagValue());
    }

    @Override
    public void dismissNoConnectionDialog() {
        _dismissDialog(NoConnectionDialog.getTagValue());
    }

    @Override
    public void showReconnectDialog() {
        _showDialog(new ReconnectDialog(), ReconnectDialog.getTagValue());
    }

    @Override
    public void dismissReconnectDialog() {
        _dismissDialog(ReconnectDialog.getTagValue());
    }

    @Override
    public void showLoadingDialog() {
        // Both the check and the assignment run on the UI thread, so two quick calls still create
        // one spinner.
        runOnUiThread(() -> {
            if (_loadingSpinner == null) {
                _loadingSpinner = MdiSpinner.show(this);
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (_loadingSpinner != null) {
                _loadingSpinner.dismiss();
                _loadingSpinner = null;
            }
        });
    }

    /**
     * The session clock: started at startTime for the session sessionKey.
     */
    @Override
    public void showPopUp(View.OnClickListener listener, long startTime, String sessionKey) {
        PopUpDialog dialog = new PopUpDialog();
        dialog.setOnClickListener(listener);
        dialog.setStartSessionTime(startTime);
        dialog.setSessionKey(sessionKey);
        // The open clock follows the session data that each session-time answer publishes.
        SessionDurationScheduler.getInstance().getHelperSessionTime().addObserver(dialog);
        SessionDurationScheduler.getInstance().getHelperSessionKeyObservable().addObserver(dialog);
        _showDialog(dialog, PopUpDialog.getTagValue());
    }

    @Override
    public void dismissPopUp() {
        runOnUiThread(() -> {
            // The observers are removed only if the pop-up fragment is still found. This runnable
            // is queued before the dismiss below, so removal comes first.
            Fragment popUp = getFragmentManager().findFragmentByTag(PopUpDialog.getTagValue());
            if (popUp instanceof PopUpDialog) {
                SessionDurationScheduler.getInstance().getHelperSessionTime().deleteObserver((PopUpDialog) popUp);
                SessionDurationScheduler.getInstance().getHelperSessionKeyObservable().deleteObserver((PopUpDialog) popUp);
            }
        });
        _dismissDialog(PopUpDialog.getTagValue());
    }

    @Override
    public void showGeoCheck() {
        _showDialog(new GeoCheckPopUpDialog(), GeoCheckPopUpDialog.getTagValue());
    }

    @Override
    public void dismissGeoDialog() {
        _dismissDialog(GeoCheckPopUpDialog.getTagValue());
    }

    private void _showDialog(final DialogFragment dialog, final String tag) {
        runOnUiThread(() -> {
            // No dialog is added while the activity is finishing, and none is added if a fragment
            // with that tag is already found. commitAllowingStateLoss avoids the exception a
            // commit after onSaveInstanceState would throw, but the dialog may then be lost on
            // restore.
            if (!isFinishing() && getFragmentManager().findFragmentByTag(tag) == null) {
                getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
            }
        });
    }

    private void _dismissDialog(final String tag) {
        runOnUiThread(() -> {
            Fragment dialog = getFragmentManager().findFragmentByTag(tag);
            // A fragment that is not added is left alone, since dismissing it has nothing to
            // remove.
            if (dialog instanceof DialogFragment && dialog.isAdded()) {
                ((DialogFragment) dialog).dismiss();
            }
        });
    }

    /**
     * Warns that this device's camera has no autofocus; OK and Cancel are handed to the delegate.
     */
    public void showCameraWarning(final IMdiAlertDialogDelegate delegate) {
        runOnUiThread(() -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The delegate receives the builder, not the dialog that was shown, for both buttons.
            builder.setTitle(R.string.camera_warning_title)
                    .setMessage(R.string.camera_warning_message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> delegate.mdiAlertDialogOkPressed(builder))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> delegate.mdiAlertDialogCancelPressed(builder))
                    .show();
        });
    }

    // ---- INativeAppError ----

    /**
     * The site shows the error itself, at the redirect URL it gave.
     */
    @Override
    public void showErrorOnWebSite(int code, String redirectUrl) {
        // Redirect text of the literal "null" loads nothing; a real null or empty string is also
        // dropped by _loadUrl.
        if (!"null".equals(redirectUrl)) {
            _loadUrl(redirectUrl);
        }
    }

    @Override
    public void showErrorOnUIThread(String title, String message) {
        // The listener does nothing, so the error dialog does not trigger any navigation from this
        // activity.
        _showError(title, message, v -> { });
    }

    private void _showError(final String title, final String message, View.OnClickListener onGoBack) {
        runOnUiThread(() -> {
            // This already runs on the UI thread, so the runOnUiThread inside _showDialog runs at
            // once.
            ErrorDialog dialog = new ErrorDialog();
            dialog.setData(title, message);
            dialog.setOnClickListener(onGoBack);
            _showDialog(dialog, ErrorDialog.getTagValue());
        });
    }

    // ---- AppsFlyerLogoutHandler ----

    @Override
    public void handleAppsFlyerLogout() {
        // Clears the AppsFlyer customer user ID on logout.
        AppsFlyerLib.getInstance().setCustomerUserId(null);
    }

    // ---- IMdiRevealMenuDelegate ----

    /**
     * A menu link loads in the web view; the hidden debug trigger opens the debug screen when the
     * app allows it.
     */
    @Override
    public void buttonEngaged(MdiRevealMenu rv, String linkUri, String title) {
        // Any link other than the "showDebugMenu" trigger is loaded as a URL, and an empty link is
        // dropped by _loadUrl.
        if (!"showDebugMenu".equals(linkUri)) {
            _loadUrl(linkUri);
        } else if (_appDelegate != null && _appDelegate.shouldEnableDebugView()) {
            Intent intent = new Intent(this, DebugInfoActivity.class);
            // The debug screen receives the model's config environments.
            intent.putExtra("configEnviros", _appModel.getConfigEnviros());
            startActivity(intent);
        }
    }

    @Override
    public void nativeShellMenuWillClose() {
        MdiUtils.log(this, "menu closing");
    }

    @Override
    public void nativeShellMenuClosed() {
        MdiUtils.log(this, "menu closed");
    }

    @Override
    public void nativeShellMenuOpened() {
        MdiUtils.log(this, "menu opened");
    }

    // ---- IMdiSplashScreenDelegate ----

    /**
     * The shell is ready once its splash screen has gone.
     */
    @Override
    public void didFinishDisplaying(MdiSplashScreen splashScreen) {
        if (_appDelegate != null) {
            // Without an app delegate the splash screen's end is not passed on.
            _appDelegate.onNativeShellReady(this);
        }
    }

    // ---- Events of the casino parts; sticky ones are removed once handled ----

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoadMainPage(LoadMainPage event) {
        // Each sticky handler removes its event first, so the event is not delivered again when a
        // later subscriber registers.
        EventBus.getDefault().removeStickyEvent(event);
        _loadUrl(Utils.buildMainPageUrl(this, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoadUrl(LoadUrlEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        _loadUrl(event.getUrl());
    }

    /**
     * The real game that waited for the geo-check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGeoCheckSuccess(GeoCheckSuccessEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        _loadUrl(event.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDismissGeoDialog(DismissGeoDialogEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        dismissGeoDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDismissPopUp(DismissPopUpEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        dismissPopUp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBackToLobby(BackToLobbyDialogEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The error dialog has a title but no message; its listener loads the main page.
        _showError(getString(R.string.error_occurred), null, v -> _loadUrl(Utils.buildMainPageUrl(this, null)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTaxEvent(TaxEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The tax fragment gets its message, button text and URL through arguments.
        Bundle args = new Bundle();
        args.putString(TaxFragment.TAX_FRAGMENT_MESSAGE, event.getMessage());
        args.putString(TaxFragment.TAX_FRAGMENT_BUTTON_TEXT, event.getButtonText());
        args.putString(TaxFragment.TAX_FRAGMENT_URL, event.getUrl());
        TaxFragment fragment = TaxFragment.newInstance();
        fragment.setArguments(args);
        _showDialog(fragment, TaxFragment.FRAGMENT_TAG);
    }

    /**
     * A terminated session is logged out at the URL the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTaxIpSwitching(TaxIPSwitching event) {
        EventBus.getDefault().removeStickyEvent(event);
        Bundle args = new Bundle();
        args.putString(TaxIpActionFragment.TAX_IP_ACTION_FRAGMENT_MESSAGE, event.getMessage());
        TaxIpActionFragment fragment = TaxIpActionFragment.newInstance();
        fragment.setArguments(args);
        _showDialog(fragment, TaxIpActionFragment.FRAGMENT_TAG);
        // Only a Terminate action loads the event's URL; other actions just show the fragment.
        if (event.getAction() == TaxIPSwitching.SessionIPAction.Terminate) {
            _loadUrl(event.getUrl());
        }
    }
}
