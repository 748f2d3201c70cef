package com.teldefen.mdimobilelib.views.revealmenu;

/**
 * Receives menu button taps, including the hidden debug-menu trigger, and the menu open and close
 * notifications.
 */
public interface IMdiRevealMenuDelegate {
    public abstract void buttonEngaged(MdiRevealMenu rv, String linkUri, String title);
    public abstract void nativeShellMenuWillClose();
    public abstract void nativeShellMenuClosed();
    public abstract void nativeShellMenuOpened();

}
