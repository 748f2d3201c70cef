package com.teldefen.mdimobilelib.autoauth;

/**
 * Host of MdiAutoAuth: follows its sign-in requests and tells it whether the user is signed in.
 */
public interface IMdiAutoAuthDelegate {
    void mdiAutoAuthDidStartAuthRequest(MdiAutoAuth sender);
    void mdiAutoAuthDidFinishAuthRequest(MdiAutoAuth sender, String redirectUrl);
    boolean mdiAutoAuthIsUserLoggedIn();
}
