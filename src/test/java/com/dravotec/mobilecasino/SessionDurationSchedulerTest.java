/*
 * Tests the session-duration scheduler. Reporting a real-game page arms an update alarm and a
 * dialog alarm. The update alarm fetches the session start time from the test site, and the dialog
 * alarm shows the session pop-up through CasinoHost. The tests fire these alarms by hand from the
 * shadow alarm manager, then read the results from the scheduler's HelperSessionObservable, the
 * host's record and the event bus. The dialog delay is a static build setting that each test sets
 * and the teardown resets.
 */
package com.dravotec.mobilecasino;

import static com.dravotec.mobilecasino.CasinoHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravotec.mobilecasino.events.BackToLobbyDialogEvent;
import com.dravotec.mobilecasino.helpers.HelperSessionObservable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class SessionDurationSchedulerTest {
    private static final String UPDATE_ALARM = "com.mobilecasino.SessionDurationScheduler.ACTION_UPDATE_SESSION_DURATION";
    private static final String DIALOG_ALARM = "com.mobilecasino.SessionDurationScheduler.ACTION_SHOW_DIALOG";
    /**
     * One minute, so the dialog alarm lies one minute after the time it was scheduled from.
     */
    private static final long DIALOG_TIME = 60_000;

    private final CasinoHost host = new CasinoHost();
    private final SessionDurationScheduler session = SessionDurationScheduler.getInstance();
    private final HelperSessionObservable sessionTime = session.getHelperSessionTime();
    /**
     * Incremented each time the session-time observable notifies, which here means each time a
     * fetch succeeds.
     */
    private int notified;
    private final Observer observer = (observable, data) -> notified++;

    /**
     * The dialog time is set before updateOnDemand and resume so that the alarms they arm use it.
     * The observer is added first so that no notification is missed.
     */
    private void enterGame(long dialogTime) {
        Constants.BuildConfigVar.DIALOG_SHOW_TIME_MILLIS = dialogTime;
        sessionTime.addObserver(observer);
        session.updateOnDemand(host.url + "play/real/slots/", host.sessionKey);
        session.resume();
    }

    @After
    public void tearDown() {
        // The static delay and the observer on the singleton scheduler's observable would
        // otherwise carry into later tests.
        Constants.BuildConfigVar.DIALOG_SHOW_TIME_MILLIS = 0;
        sessionTime.deleteObserver(observer);
    }

    @Test
    public void inGameTheSessionTimeIsFetchedAndThePopUpShowsAtTheDialogTime() throws Exception {
        long loggedIn = System.currentTimeMillis();
        host.logIn("erin");
        enterGame(DIALOG_TIME);
        // The dialog alarm, less the dialog time, gives the time it was scheduled from, which must
        // lie between the login and now.
        long scheduled = host.alarm(DIALOG_ALARM).triggerAtTime - DIALOG_TIME;
        assertTrue(scheduled >= loggedIn && scheduled <= System.currentTimeMillis());

        // Firing the update alarm starts the fetch. await idles the looper until the observer has
        // run once.
        host.alarms().fireAlarm(host.alarm(UPDATE_ALARM));
        await(() -> notified == 1);
        long now = System.currentTimeMillis();
        // Response code 0 marks a successful fetch.
        assertEquals(0, sessionTime.getmResponseCode());
        assertTrue(sessionTime.getmStartSessionTime() > loggedIn - 1000 && sessionTime.getmStartSessionTime() <= now);
        // The site's clock is New York's wall time, read as EST: an hour ahead in summer.
        long clientNow = now + (Utils.isTimeInEDT(new Date(now)) ? 3_600_000 : 0);
        // Two seconds are allowed for the fetch's round trip.
        assertTrue(sessionTime.getmClientTime() > clientNow - 2000 && sessionTime.getmClientTime() <= clientNow);
        assertEquals(host.sessionKey, session.getHelperSessionKeyObservable().getSessionKey());

        host.alarms().fireAlarm(host.alarm(DIALOG_ALARM));
        await(() -> !host.shown.isEmpty());
        // The pop-up receives the fetched start time and the session key.
        assertEquals(List.of("pop-up " + sessionTime.getmStartSessionTime() + " " + host.sessionKey), host.shown);

        // Clicking the pop-up dismisses it and reschedules the dialog a full dialog time after
        // now.
        host.popUpListener.onClick(null);
        assertEquals("pop-up dismissed", host.shown.get(1));
        assertTrue(host.alarm(DIALOG_ALARM).triggerAtTime >= now + DIALOG_TIME);
    }

    @Test
    public void sessionTheSiteDoesNotKnowGoesBackToTheLobbyAndStopsTheSchedulers() throws Exception {
        host.logIn("frank");
        // A session key the site does not know.
        session.setSessionKey("no-such-session");
        enterGame(DIALOG_TIME);

        host.alarms().fireAlarm(host.alarm(UPDATE_ALARM));
        await(() -> EventBus.getDefault().getStickyEvent(BackToLobbyDialogEvent.class) != null);
        // No notification arrives; the scheduler leaves the game, cancels both alarms and shows
        // nothing.
        assertEquals(0, notified);
        assertFalse(session.isIsInGame());
        assertNull(host.alarm(UPDATE_ALARM));
        assertNull(host.alarm(DIALOG_ALARM));
        assertEquals(List.of(), host.shown);
    }

    @Test
    public void leavingTheGamePageDismissesThePopUpAndCancelsBothAlarms() throws Exception {
        host.logIn("gina");
        enterGame(DIALOG_TIME);

        // Reporting a non-game page while in a game.
        session.updateOnDemand(host.url + "lobby/", host.sessionKey);
        assertFalse(session.isIsInGame());
        assertNull(host.alarm(UPDATE_ALARM));
        assertNull(host.alarm(DIALOG_ALARM));
        assertEquals(List.of("pop-up dismissed"), host.shown);
    }

    @Test
    public void aDialogTimeAlreadyPastShowsThePopUpAtOnce() throws Exception {
        host.logIn("hana");
        // With a 1 ms dialog time, the alarm is due almost at once, and the test waits until the
        // clock has passed it.
        enterGame(1);
        long due = host.alarm(DIALOG_ALARM).triggerAtTime;
        await(() -> System.currentTimeMillis() > due);

        // Scheduling after the due time shows the pop-up at once. The start time is 0 because no
        // fetch has run.
        session.scheduleNextDialogShow();
        assertEquals(List.of("pop-up 0 " + host.sessionKey), host.shown);
    }
}
