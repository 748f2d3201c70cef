/*
 * Stateless marker event whose type alone is the signal; it carries no data.
 */
package com.dravotec.mobilecasino.events;

public class SplashOffEvent {
    public SplashOffEvent() {
    }
}
