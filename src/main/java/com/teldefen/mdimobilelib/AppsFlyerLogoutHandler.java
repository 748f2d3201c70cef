/*
 * One no-argument callback in which implementers perform their logout handling.
 */
package com.teldefen.mdimobilelib;

public interface AppsFlyerLogoutHandler {
    void handleAppsFlyerLogout();
}
