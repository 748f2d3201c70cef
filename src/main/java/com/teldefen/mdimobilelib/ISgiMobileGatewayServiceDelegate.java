/*
 * Supplies device id and user agent to the gateway service, and receives the shell config URI or a
 * failure code and description.
 */
package com.teldefen.mdimobilelib;

public interface ISgiMobileGatewayServiceDelegate {

	String getDeviceUdid();
	void getNativeShellConfigUriSucceeded(String configUri);
	void getNativeShellConfigUriFailed(int responseCode, String responseDesc);

	String getUserAgentString(SgiMobileGatewayService sender);
}
