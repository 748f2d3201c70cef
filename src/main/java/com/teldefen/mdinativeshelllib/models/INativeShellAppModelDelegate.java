/*
 * Callbacks that a NativeShellAppModel makes with itself as sender. Two of them return nothing,
 * and five return strings that the implementer supplies.
 */
package com.teldefen.mdinativeshelllib.models;

public interface INativeShellAppModelDelegate {
    void stateChanged(NativeShellAppModel sender);
    void resourcesUpdated(NativeShellAppModel sender);
    String willLoadConfigData(NativeShellAppModel sender);
    String willLoadStaticConfigData(NativeShellAppModel sender);
    String getUserAgentBase(NativeShellAppModel sender);
    String getAppName(NativeShellAppModel sender);
    String getGcmSenderId(NativeShellAppModel sender);
}
