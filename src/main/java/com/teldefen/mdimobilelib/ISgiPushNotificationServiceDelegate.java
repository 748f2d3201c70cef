/*
 * Supplies the request data a push registration service needs (user agent, device id, cookies and
 * extra key/value parameters), and receives either the registration id or the failure code and
 * description.
 */
package com.teldefen.mdimobilelib;

import java.util.HashMap;

public interface ISgiPushNotificationServiceDelegate {

	String getUserAgentString(SgiPushNotificationService sender);
	String getDeviceUdid(SgiPushNotificationService sender);
	String getCookies(SgiPushNotificationService sender);
	
	HashMap<String, String> getExtraParams(SgiPushNotificationService sender);

	void registerDeviceSucceeded(SgiPushNotificationService sender, String registrationId);
	void registerDeviceFailed(SgiPushNotificationService sender, int responseCode, String responseDesc);
}
