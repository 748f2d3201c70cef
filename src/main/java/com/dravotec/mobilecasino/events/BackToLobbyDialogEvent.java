/*
 * Stateless marker event, posted sticky by ErrorHandlerHelper for codes 1 and 100-102.
 */
package com.dravotec.mobilecasino.events;

public class BackToLobbyDialogEvent {
    public BackToLobbyDialogEvent() {
    }

}
