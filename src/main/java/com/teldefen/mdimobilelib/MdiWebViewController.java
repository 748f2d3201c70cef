package com.teldefen.mdimobilelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.util.XmlDom;
import com.teldefen.mdimobilelib.autoauth.IMdiAutoAuthDelegate;
import com.teldefen.mdimobilelib.autoauth.MdiAutoAuth;
import com.teldefen.mdimobilelib.uritranslator.MdiUriTranslator;
import com.teldefen.mdimobilelib.uritranslator.MdiUriTranslatorResult;
import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.IShowPopUp;
import com.dravotec.mobilecasino.PreferenceStorage;
import com.dravotec.mobilecasino.R;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.events.SplashOffEvent;
import com.dravotec.mobilecasino.helpers.download.DownloadHelper;
import com.dravotec.mobilecasino.net.LinksDatabase;

import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;

/**
 * Provide controller functionality for normal MDI webViews.
 */

public class MdiWebViewController extends SystemWebViewClient implements IMdiAutoAuthDelegate
{
	private String _cordovaJs;

	private CookieManager 				_cookieManager;
	private IMdiWebViewInterface 		_delegate;
	private SystemWebView 				_webView;
	private XmlDom 						_xmlData;
	private MdiUriTranslator 			_uriTranslator;
	private MdiAutoAuth 				_autoAuth;
	private List<String> 				_customCookies;
	private List<String> 				_processedCookieDomains;
	private IShowPopUp 					mShowPopUpImpl;
	private Activity					mActivity;
	public String webViewLoadUrl;
	public boolean webViewReload;

	private String mUserId = null;
	private String mSessionKey = null;

	public static String appPackageName;

	private boolean nedAddAJAX = false;
	public static final String PREFS_NEED_SEND_EVENT_REGISTRATION =
			"com.dravotec.palottery.PREFS_NEED_SEND_EVENT_REGISTRATION";

	private AppsFlyerLogoutHandler logoutHandler;

	private boolean launchingExternalApp;


	private Context context;

	private String requestStatus;
	SharedPreferences sharedpreferences;
	public static final String MAIN_PAGE_PREFS = "main_page";
	public String mypreference = "sg_lottery";	
	public String cloudPageState = "cloudpagestate";
	private String urlCopy;
	public MdiWebViewController(SystemWebViewEngine parentEngine)
	{
		super(parentEngine);     
	}

	/**
	 * Initialise MdiWebViewController
	 * @param delegate 		Delegate
	 * @param webView  		Associated webView
	 * @param context  		Current context (Activity)
	 */
	public MdiWebViewController(SystemWebViewEngine parentEngine , SystemWebView webView, IMdiWebViewInterface delegate, XmlDom xmlDom, Context context, Activity activity, IShowPopUp showPopUpImpl)
	{
		super(parentEngine);
		MdiUtils.log("MdiNativeShell", "--- MDI Mobile API v1.0.29 ---");
		_delegate 	= delegate;
		_webView 	= webView;
		mActivity   = activity;
		mShowPopUpImpl = showPopUpImpl;
		if (activity instanceof AppsFlyerLogoutHandler) {
			this.logoutHandler = (AppsFlyerLogoutHandler) activity;
			Log.d("MdiWebViewController", "Logout handler successfully set");
		}

		//Use a software layer on Android 4.2.2
		if(android.os.Build.VERSION.RELEASE.equals("4.2.2"))
		{
			_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
			_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		//We need javascript working in this webView please!
		WebSettings ws = _webView.getSettings();
		ws.setJavaScriptEnabled(true);

		//Enable zoom, hide the on-screen zoom controls
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);
		ws.setGeolocationEnabled(true);

		//Set up cookie handling for this webView
		CookieSyncManager.createInstance(_webView.getContext());
		_cookieManager = CookieManager.getInstance();

		this.context = context;
		//Now configure the WebViewClient with settings parsed from XMLDOM.
		configure(xmlDom);

		requestStatus = "idle";
	}


	/**
	 * Removes all cookies from store
	 */
	public void clearCookies()
	{
		_cookieManager.removeAllCookie();
	}

	/**
	 * Configure WebViewController
	 * @param xmlDom Xml Dom object loaded from assets
	 */
	public void configure(XmlDom xmlDom)
	{
		_xmlData = xmlDom;

		//Set up the uri redirects
		_uriTranslator = new MdiUriTranslator(_xmlData.child("redirects"), context);

		//Now set up auto auth
		_autoAuth = new MdiAutoAuth();
		_autoAuth.init(this, _xmlData, _webView);

		_processedCookieDomains = new Vector<>();

		//Extract raw custom cookies
		List<XmlDom> rawCookies = _xmlData.tags("cookie");
		_customCookies = new Vector<>();
		for(XmlDom cookie : rawCookies)
		{
			_customCookies.add(cookie.text("name") + "=" + cookie.text("value"));
		}

		//Set up custom user agent string if defined in config
		setUserAgentString();
	}

	private void setUserAgentString()
	{

		String mdi = " Mdi Native Shell";
		String appName = "Mdi Native Shell";
		try
		{

			String appVersion = _webView.getContext().getPackageManager().getPackageInfo(_webView.getContext().getPackageName(), 0).versionName;
			appName = _webView.getContext().getPackageName() + " v" + appVersion + mdi;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		String prefix = "";
		String suffix = "";
		XmlDom customUserAgentXml = _xmlData.child("customUserAgent");

		if(customUserAgentXml != null)
		{
			prefix = customUserAgentXml.text("prefix"); if(prefix == null) prefix = "";
			suffix = customUserAgentXml.text("suffix"); if(suffix == null) suffix = "";
		}

		String agentName = "";
		suffix = suffix.equals("") ? suffix : " " + suffix;
		agentName = prefix.equals("") ? " " : " " + prefix + " ";


		String currentUserAgent = _webView.getSettings().getUserAgentString();
		currentUserAgent = currentUserAgent.split(mdi)[0];

		String newUserAgent = currentUserAgent + agentName + appName + suffix;
		_webView.getSettings().setUserAgentString(newUserAgent);
	}

	/** Force the webview to forget all saved auth credentials / session IDs */
	public void clearAutoAuthCredentials()
	{
		_autoAuth.clearAllCredentials();
	}

	/**
	 * Load a URL in our attached webView
	 * @param url A standard URL to open in the webView
	 */
	public void loadUrl(String url)
	{
		//Translate the URL if it was targeted to go to any of the defined supported redirects.
		Log.d("debug", "External loadUrl=="+url);
		MdiUriTranslatorResult translatedOutput = _uriTranslator.translateUri(url);

		if(translatedOutput.shouldOpenExternally)
		{
			//The translated output URL should be opened outside of the app with the operating system.
			this._askUserToOpenExternalUri(translatedOutput.translatedUri);
		}
		else
		{
			//The URL is OK to open in the current webview.

			// Fix up the URL if it doesn't contain a scheme
			Uri parsed = Uri.parse(url);
			if (parsed.getScheme() == null) url = "file:///android_asset/" + url;

			// Custom headers
			Map<String, String> headers = new HashMap<>();
			headers.put("CAppName", "NCELNative");
			headers.put("CAppVers", "1.0");
			headers.put("CAppOs", "And");
			// Add any custom cookies we have defined in config
			_setCustomCookies(url);
			String packageName = this._webView.getContext().getPackageName();
			webViewLoadUrl = url;
			if(packageName.equalsIgnoreCase("com.teldefen.ncel")) {
				_webView.loadUrl(url, headers);
			} else {
				Log.d("debug", "External shouldOverrideUrlLoading 1=="+url);
				Log.d("debug", "CordovaWebView loadUrl=="+webViewLoadUrl);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_webView.getCordovaWebView().loadUrl(webViewLoadUrl);
					}
				});
			}
		}
	}


	private void _setCustomCookies(String url)
	{
		String domainName = null;
		try
		{
			domainName = MdiUtils.getDomainName(url);
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}

		if(domainName != null && !_processedCookieDomains.contains(domainName))
		{
			_processedCookieDomains.add(domainName);
			for(String rawCookie : _customCookies)
			{
				_cookieManager.setCookie(domainName, rawCookie);
			}
		}
	}


	/**
	 * Hide the associated webView
	 */
	public void hide()
	{
		_webView.setVisibility(View.INVISIBLE);
	}


	/**
	 * Show the associated webView
	 */
	public void show()
	{
		_webView.setVisibility(View.VISIBLE);
	}


	/**
	 * Remove the associated webView
	 */
	public void remove()
	{
		_webView.setVisibility(View.GONE);
	}


	/*************** DELEGATE METHODS FROM BASE WEBCLIENT ****************/



	/**
	 * A request was started!
	 * @param view The webView initialising the request
	 * @param url The URL associated with the request
	 * @param favicon THe favicon associated with the request
	 */
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		MdiUtils.log(this, "onPageStarted");

		requestStatus = "loading";
		Log.d("debug", "onPageStarted: "+url);
		nedAddAJAX = true ;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( mActivity );
		String mainPage = preferences.getString(MAIN_PAGE_PREFS, null);
		if(!TextUtils.isEmpty(mainPage) && !url.contains(mainPage) && (!url.contains("/play/real/") && !url.contains("play/free/"))) {
			if (view.getVisibility() == View.VISIBLE) {
				mShowPopUpImpl.showLoadingDialog();
			}
		}

		if(!url.contains("/signup/ready/") && !url.contains("/login/ready/")) {
		}else{
		}

		appPackageName = context.getApplicationContext().getPackageName();
		if(appPackageName.equalsIgnoreCase("com.dravotec.palottery") || appPackageName.equalsIgnoreCase("com.teldefen.azlottery")){
			sharedpreferences = context.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
	        String isCloudPage = sharedpreferences.getString(cloudPageState, "");
	        Log.d("debug", "CloudPage State 1="+isCloudPage);
	        if(isCloudPage.equalsIgnoreCase("false")){
	        	Log.d("debug", "CloudPage State 2="+isCloudPage);
	        	SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString(cloudPageState, "true");
				editor.commit();
	        }
		}
		_delegate.onPageLoadStarted(this, url);
	}


	/**
	 * There was a fatal error while loading the webview.
	 * @param view The webView associated with the error
	 * @param errorCode The error code int returned
	 * @param description The error description
	 * @param failingUrl The url that caused the error
	 */
	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if(description.equals("net::ERR_CACHE_MISS"))
			return;
		super.onReceivedError(view, errorCode, description, failingUrl);
		requestStatus = "error";
		if(errorCode == 401){
			Log.d("debug", "Auth error");
		}

		Log.d("debug", "Code: " + errorCode + " desc: " + description + " url: " + failingUrl);

		try
		{
			view.stopLoading();
		}
		catch(Exception ex)
		{
			Log.d("debug", "WebView stop", ex);
		}

		try
		{
			view.clearView();
		}
		catch(Exception ex)
		{
			Log.d("debug", "WebView clear", ex);
		}
		view.loadUrl("file:///android_asset/connection-error.html");

		_delegate.onError(this, errorCode, description, failingUrl);
	}


	/**
	 * The webView finished loading a page, time to update.
	 * @param view The webView that got loaded
	 * @param url The URL that is now loaded
	 */
	@Override
    public void onPageFinished(WebView view, String url)
	{

		if(requestStatus.equals("idle") ){
			//Only interested if we are still waiting on response from the original loadUrl call.
			return;
		}
		super.onPageFinished(view, url);
		
		MdiUtils.log(this, "");

		if (LinksDatabase.WEB_SITE_DOMEN != null) {
			if (url.startsWith(LinksDatabase.WEB_SITE_DOMEN)) {
				mShowPopUpImpl.dismissLoadingDialog();
				EventBus.getDefault().postSticky(new SplashOffEvent());

				if (!TextUtils.isEmpty(url)) {
					SessionDurationScheduler.getInstance().updateOnDemand(url, mSessionKey);
				}
			}

			Log.d("debug", "onPageFinished Mdi==");
			view.loadUrl("javascript:" +
					Utils.readFromAssets("ajax-callback.js", mActivity));
		}


		if(requestStatus.equals("error") ) {
			MdiUtils.log(this, "received error during load.");
			//If we received an error during the load, skip the injection.
			requestStatus = "idle";
			return;
		}
		requestStatus = "idle";


		//Inject the cordova javascript into the loaded page
		injectCordovaJs();
		
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(url);

		_delegate.onPageLoadFinished(this, url);
		_autoAuth.scanResponse(view, url);
	}


	/**
	 * The URL has updated or been changed. This is from internal link changes or JavaScript triggered hyperlinks, i.e. href...
	 * @param view The webView notifying the load listener
	 * @param url The changed URL
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{

		Boolean superResult = super.shouldOverrideUrlLoading(view, url);
		Log.d("debug", "shouldOverrideUrlLoading 1=="+url);
		if(url.contains("mailto:")) {
			view.reload();
		}
		if(superResult) return true; //Intercepted by parent.

		Log.d("debug", "shouldOverrideUrlLoading 2=="+url);
		//Translate the URL if it was targeted to go to any of the defined supported redirects.
		MdiUriTranslatorResult translatedOutput = _uriTranslator.translateUri(url);
		if(translatedOutput.shouldOpenExternally)
		{
			//The translated output URL should be opened outside of the app with the operating system.
			this._askUserToOpenExternalUri(translatedOutput.translatedUri);
			requestStatus = "idle";
			return true;
		}


		// Get the protocol, check to see if it is our interruption protocol
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		scheme = scheme.toLowerCase(Locale.US);
		if(scheme.equals("eitcommand") || scheme.equals("sgi"))
		{
			//We intercept eitcommand:// and sgi:// urls.
			MdiUtils.log(this, "intercepted command from webview...");
			MdiUtils.log(url);

			//Extract the command and args from the url
			String[] bits = url.split(":");
			String command = bits[1].substring(2); //Strip off two forward slashes
			String[] args = Arrays.copyOfRange(bits, 2, bits.length);

			_delegate.onCommandReceived(this, command, args);
			requestStatus = "idle";
			return true;
		}
		else if(_autoAuth.scanRequest(url)){
			requestStatus = "idle";
			return true;
		}
		//Url did not match anything so load it. Return false to allow webView to process the url as normal.
		else {
			if (LinksDatabase.WEB_SITE_DOMEN != null) {
				if (url.startsWith(LinksDatabase.WEB_SITE_DOMEN)) {
					Log.d("debug", "Inside the Should OverRide WEB_SITE_DOMEN starts with==" + url);
					if (url.contains(mActivity.getResources().getString(R.string.CUSTOM_URL) + "://")) {
						view.stopLoading();
						String fixedUrl;
						try {
							fixedUrl = url.substring(url.indexOf("?"), url.length());
						} catch (Exception e) {
							Log.d("debug", "prepare fixedUrl Exception = " + url);
							fixedUrl = "";
						}
						Log.d("debug", "Inside the Should OverRide WEB_SITE_DOMEN CUSTOM_URL==" + url);

						String toUrl = LinksDatabase.WEB_SITE_DOMEN + fixedUrl;
						String mainPageUrl = Utils.buildMainPageUrl(mActivity, toUrl);
						view.loadUrl(mainPageUrl);
						return true;
					} else if (url.startsWith(LinksDatabase.WEB_SITE_DOMEN) && (url.contains("play/free/") || url.contains("/play/real/"))) {
						Log.d("debug", "Inside the Should OverRide WEB_SITE_DOMEN REAL_GAME FREE_GAME==" + url);
						SessionDurationScheduler.getInstance().updateOnDemand(url, mSessionKey);
						SessionDurationScheduler.getInstance().resume();
						if (url.contains("/play/real/")) {
							GeoCheckScheduler.getInstance().onResume();
						} else {
							Log.d("debug", "User not in real game: " + url);
						}
					}

					if (url.startsWith("tel:")) {
						Log.d("debug", "Inside the Should OverRide SCHEME_TEL==" + url);
						if (isSIMNetworkAlive(mActivity.getApplicationContext())) {
							Intent sTel = new Intent(Intent.ACTION_CALL);
							sTel.setData(Uri.parse(url));
							if (mActivity != null) {
								mActivity.startActivity(sTel);
							}
							return true;
						} else {
							Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.game_webview_client_error_sim), Toast.LENGTH_LONG).show();
						}
						return true;
					}

					if (url.startsWith("mailto:")) {
						Log.d("debug", "Inside the Should OverRide SCHEME_MAILTO==" + url);
						Intent sMailTo = new Intent(Intent.ACTION_SENDTO);
						sMailTo.setData(Uri.parse(url));
						try {
							mActivity.startActivity(sMailTo);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.game_webview_client_error_cannot_find_mail), Toast.LENGTH_LONG).show();
						}
						return true;
					}

					if (!url.contains(LinksDatabase.WEB_SITE_DOMEN)) {
						Log.d("debug", "Inside the Should OverRide we don`t need to grind the key==" + url);
						return false;
					}
					String cookieValueInternal;
					CookieManager.getInstance().setAcceptCookie(true);
					String cookie = CookieManager.getInstance().getCookie(url);
					if (cookie != null && url.startsWith(LinksDatabase.WEB_SITE_DOMEN)) {
						Log.d("debug", "Inside the Should OverRide cookie is available==" + url);
						StringTokenizer tokenizerSplitBy = new StringTokenizer(cookie, ";");

						String accountID;
						List<HttpCookie> listCookies = new LinkedList<>();
						Log.d("debug", "Print all cookiesTokenizer: " + tokenizerSplitBy);
						while (tokenizerSplitBy.hasMoreTokens()) {
							try {
								String[] pair = tokenizerSplitBy
										.nextToken().split("=", 2);
								HttpCookie httpCookie = new HttpCookie(pair[0],
										pair[1]);
								listCookies.add(httpCookie);
							} catch (Exception e) {
								Log.d("debug", "ERROR while reading cookie");
							}

						}
						cookieValueInternal = Utils.getCookieValue(Constants.SiteCookie.LG_AP_SID, listCookies);
						accountID = Utils.getCookieValue(Constants.SiteCookie.LG_CU_AID, listCookies) ;
						Log.d("debug", "Check cookies session key");
						if (!TextUtils.isEmpty(cookieValueInternal) && TextUtils.isEmpty(mSessionKey)) {
							Log.d("debug", "User logged in");
							GeoCheckScheduler.getInstance().onUserLoggedIn();
							SessionDurationScheduler.getInstance().onUserLoggedIn();


							Utils.getSharedPreferences(mActivity).edit().
									putBoolean(PREFS_NEED_SEND_EVENT_REGISTRATION, true)
									.apply();
						} else if (TextUtils.isEmpty(cookieValueInternal) && !TextUtils.isEmpty(mSessionKey)) {
							Log.d("debug", "User logged out");
							GeoCheckScheduler.getInstance().onUserLoggedOut();
							SessionDurationScheduler.getInstance().onUserLoggedOut();
							Utils.getSharedPreferences(mActivity).edit().
									putBoolean(PREFS_NEED_SEND_EVENT_REGISTRATION, false)
									.apply();
						}
						mSessionKey = cookieValueInternal;
						PreferenceStorage.getInstance().saveCookie(mActivity.getApplicationContext(), Constants.SiteCookie.LG_CU_INF, listCookies);
						GeoCheckScheduler.getInstance().setCredential(accountID, mSessionKey);

						//Save session key to scheduler
						SessionDurationScheduler.getInstance().setSessionKey(mSessionKey);
					}
					if (url.equalsIgnoreCase(LinksDatabase.WEB_SITE_DOMEN)
							&& GeoCheckScheduler.getInstance().isInRealGame()) {
						Log.d("debug", "Inside the Should OverRide isInRealGame only==" + url);
						GeoCheckScheduler.getInstance().setIsInGame(false);
						Map<String, String> additionalHeaders = new HashMap<>();
						additionalHeaders.put("Referer", "test_test");
						String mainPageUrl = Utils.buildMainPageUrl(mActivity, LinksDatabase.WEB_SITE_DOMEN);
						view.loadUrl(mainPageUrl, additionalHeaders);
						return true;
					} else if (url.equalsIgnoreCase(LinksDatabase.WEB_SITE_DOMEN)) {
						Log.d("debug", "Inside the Should OverRide WEB_SITE_DOMEN only Before==" + url);
						String mainPageUrl = Utils.buildMainPageUrl(mActivity, LinksDatabase.WEB_SITE_DOMEN);
						view.loadUrl(mainPageUrl);
						Log.d("debug", "Inside the Should OverRide WEB_SITE_DOMEN only After==" + url);
						return true;
					} else if (url.equalsIgnoreCase(LinksDatabase.WEB_SITE_DOMEN + "logout/")) {
						if (logoutHandler != null) {
							logoutHandler.handleAppsFlyerLogout();
						}
					}

					DownloadHelper.getInstance().downloadApk(mActivity.getApplicationContext(), url);

					if (GeoCheckScheduler.getInstance().isAllowRedirect(url)) {
						Log.d("debug", "WEB_SITE_DOMEN starts with isAllowRedirect ==");
						Log.d("debug", "Inside the Should OverRide isAllowRedirect==" + url);
						return false;
					} else {
						mShowPopUpImpl.showGeoCheck();
						return true;
					}
				}
			}


		}
        return false;
	}

	/*
	 *  Method to launch external apps in android .
	 */
	public void launchExternalApp(Context context, String PackageName) {
		PackageManager pacManager = context.getPackageManager();
		if (isPackageInstalled(PackageName, pacManager)) {
			Intent intent = pacManager.getLaunchIntentForPackage(PackageName);
			context.startActivity(intent);
			launchingExternalApp = true;
		} else {
			String url = "https://play.google.com/store/apps/details?id="
					+ PackageName;

			try {
				pacManager.getPackageInfo("com.android.vending", 0);
				url = "market://details?id=" + PackageName;
			} catch (final Exception e) {
			}

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			context.startActivity(intent);
		}
	}

	/**
	 * Check if the app is already installed
	 * @return true if the given package is installed else false
	 */
	private boolean isPackageInstalled(String packageName, PackageManager pacManager) {
		try {
			pacManager.getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}





	/**
	 * The associated webView's scheme is about to try open a URL link from clicking on a link in it. This code will display an alert asking the user to continue.
	 * @param uri The uri that is going to be opened
	 */
	public void _askUserToOpenExternalUri(final String uri)
	{
		webViewReload = false;
		//Create an alert and inform the user that they are just about to leave the app.
		AlertDialog.Builder builder = new AlertDialog.Builder(_webView.getContext());
		builder.setTitle("You are about to leave the app");
		builder.setMessage("Are you sure you want to do this?");
		final MdiWebViewController me = this;
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
            public void onClick(DialogInterface dialog, int which)
			{
				webViewReload = true;
				_webView.reload();
				if(_uriTranslator.launchingExternalApp && uri.contains("NYLotteryApp")) {
					launchExternalApp(context, "air.com.eprize.nylottery.app.NYLotteryApp");
				} else if(_uriTranslator.launchingExternalApp && uri.contains("com.nyl.D3")) {
					launchExternalApp(context, "com.nyl.D3");
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					try {
						me._webView.getContext().startActivity(i);
					} catch (ActivityNotFoundException e) {
						// No installed app handles the link; the user stays in the app.
						e.printStackTrace();
					}
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
            public void onClick(DialogInterface dialog, int i)
			{
				webViewReload = true;
				_webView.reload();
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.d("debug", "UserToOpenExternalUri");
				if(!webViewReload)
					_webView.reload();
			}
		});
		builder.show();		
	}




	/**************** AUTOAUTH MDI DELEGATE METHODS ****************/

	/**
	 * Auto auth started its remote request.
	 * @param sender The autoAuth that is performing the request
	 */
	@Override
    public void mdiAutoAuthDidStartAuthRequest(MdiAutoAuth sender)
	{
		MdiUtils.log(this, "mdiAutoAuthDidStartAuthRequest");
	}


	/**
	 * Auto auth finished its remote request.
	 * @param sender The autoAuth that is performing the request
	 * @param redirectUrl The URL to load after the request
	 */
	@Override
    public void mdiAutoAuthDidFinishAuthRequest(MdiAutoAuth sender, String redirectUrl)
	{
		MdiUtils.log(this, "mdiAutoAuthDidFinishAuthRequest");
		MdiUtils.log(redirectUrl);

		loadUrl(redirectUrl);

		_delegate.autoAuthLoggedInUser(this);
	}


	/**
	 * Auto auth requests whether the user is currently logged in.
	 */
	@Override
    public boolean mdiAutoAuthIsUserLoggedIn()
	{
		return _delegate.isUserLoggedIn();
	}


	/************** PLUMBING AND HELPERS ***************/


	/**
	 * Returns the webView associated with the web client
	 */
	public WebView get_webView()
	{
		return this._webView;
	}


	/**
	 * Inject the cordova javascript code into the attached webView
	 */
	private void injectCordovaJs()
	{
		if(_cordovaJs == null)
		{
			_cordovaJs = "javascript:" + MdiUtils.loadTextFileFromAssets(_webView.getContext(), "cordova.android.js");
		}
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
			_webView.evaluateJavascript(_cordovaJs, null);
		} else {
			_webView.loadUrl(_cordovaJs);
		}
	}




	private boolean isSIMNetworkAlive(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

		if (isSiteHost(host)) {
			handler.proceed(Constants.BuildConfigVar.USER_NAME, Constants.BuildConfigVar.USER_PASSWORD);
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	private boolean isSiteHost(String host) {
		if (host == null || LinksDatabase.WEB_SITE_DOMEN == null) {
			return false;
		}
		String siteHost = Uri.parse(LinksDatabase.WEB_SITE_DOMEN).getHost();
		return siteHost != null && siteHost.equalsIgnoreCase(host);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
	return super.shouldInterceptRequest(view, url);
	}

public boolean onKeyDown(WebView view, int keyCode, KeyEvent event) {
	Log.d("debug", "GameWebViewClient - onKeyDown("+ keyCode + ")");
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(Utils.CasinoPermissions.isAllPermissionGranted(this.context)) {
				Log.d("debug", "GameWebViewClient - KeyEvent.KEYCODE_BACK detected");
				GeoCheckScheduler.getInstance().stop();
				GeoCheckScheduler.getInstance().setIsInGame(false);
				SessionDurationScheduler.getInstance().setmIsInGame(false);
				SessionDurationScheduler.getInstance().onPause();
				if (view.getUrl() != null) {
					if (view.getUrl().contains("lobbyurl")) {
						String mainPageUrl = Utils.buildMainPageUrl(mActivity, null);
						view.loadUrl(mainPageUrl);
						return true;
					} else if (view.getUrl().contains("nativeApp")) {
					}
					return false;
				}
			}
		}else{
			Log.d("debug", "GameWebViewClient - KeyEvent.KEYCODE_BACK detected");
			GeoCheckScheduler.getInstance().stop();
			GeoCheckScheduler.getInstance().setIsInGame(false);
			SessionDurationScheduler.getInstance().setmIsInGame(false);
			SessionDurationScheduler.getInstance().onPause();
			if (view.getUrl() != null) {
				if (view.getUrl().contains("lobbyurl")) {
					String mainPageUrl = Utils.buildMainPageUrl(mActivity, null);
					view.loadUrl(mainPageUrl);
					return true;
				} else if (view.getUrl().contains("nativeApp")) {
				}
				return false;
			}
		}
	}
	return false;
}

}
