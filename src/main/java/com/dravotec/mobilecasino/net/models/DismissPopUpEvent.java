/*
 * Stateless marker event; receiving its type is the only information it conveys.
 */
package com.dravotec.mobilecasino.net.models;

public class DismissPopUpEvent {
    public DismissPopUpEvent() {
    }
}
