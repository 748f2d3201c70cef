/*
 * Host callbacks for a web view controller: report whether the user is logged in, handle named
 * commands with string parameters, perform auto authentication, and observe page loads and errors.
 */
package com.teldefen.mdimobilelib;

public interface IMdiWebViewInterface {

	boolean isUserLoggedIn();
	void onCommandReceived(MdiWebViewController sender, String command, String[] params);
    void autoAuthLoggedInUser(MdiWebViewController sender);

	void onPageLoadStarted(MdiWebViewController webViewController, String url);
    void onPageLoadFinished(MdiWebViewController webViewController, String url);
    void onError(MdiWebViewController webViewController, int errorCode, String description, String failingUrl);
}
