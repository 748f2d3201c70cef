/*
 * Supplies the user agent for MdiDynamicConfigService and receives its update start, success and
 * failure notices.
 */
package com.teldefen.mdimobilelib;

public interface IMdiDynamicConfigServiceDelegate {
    String getUserAgentString(MdiDynamicConfigService sender);
    void configDataUpdated();
    void configUpdateInitiated();
    void configUpdateFailed();
}
