/*
 * Tests the tax-events service against the test site. A test arms the polling alarm with
 * startTaxService, then passes that alarm's saved intent to onHandleIntent itself. The state set
 * on OpsSite decides what the check posts: a tax lock, an IP-change action or a session seen from
 * another address. The result is a sticky TaxEvent or TaxIPSwitching, a re-geo-check broadcast, or
 * a back-to-lobby event. Whether polling goes on is read from the alarms of the service's own
 * context.
 */
package com.dravotec.mobilecasino.services;

import static com.dravotec.mobilecasino.CasinoHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravotec.mobilecasino.CasinoHost;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.Utils;
import com.dravotec.mobilecasino.events.BackToLobbyDialogEvent;
import com.dravotec.mobilecasino.events.tax_events.TaxEvent;
import com.dravotec.mobilecasino.events.tax_events.TaxIPSwitching;
import com.dravotec.mobilecasino.user.GeoCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaxEventsSchedulerServiceTest {
    /**
     * Shared-preferences key under which the service stores the time until which the next geo
     * re-check is held back.
     */
    private static final String GEO_SWITCH_DELAY = "com.dravotec.palottery.KEY_TAX_EVENTS_GEO_SWITCH_DELAY";
    private final CasinoHost host = new CasinoHost();
    /**
     * Robolectric creates the service, so onHandleIntent can be called directly on the test
     * thread.
     */
    private final TaxEventsSchedulerService service = Robolectric.setupService(TaxEventsSchedulerService.class);
    /**
     * The check arms its next poll here, so an empty queue means polling has stopped.
     */
    private final ShadowAlarmManager serviceAlarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));

    /** Runs the check that the alarm set by startTaxService starts; it arms the next check before it asks. */
    private void runScheduledCheck() {
        TaxEventsSchedulerService.startTaxService(host.activity, host.sessionKey);
        // The saved intent carries the session key that startTaxService put in it, so this runs
        // exactly one check with that key.
        service.onHandleIntent(shadowOf(host.alarm(TaxEventsSchedulerService.class.getName()).operation).getSavedIntent());
    }

    @Test
    public void taxLockPostsTheTaxEventAfterItsDelayAndStopsPolling() throws Exception {
        host.logIn("ivan");
        // A tax lock with a 5-second delay before its event is posted.
        host.site.lockTaxes(host.sessionKey, "Your tax form is due.", "Fill it in", "/account/tax-form/", 5);

        runScheduledCheck();
        // The lock stops polling: no next alarm is left.
        await(() -> serviceAlarms.peekNextScheduledAlarm() == null);
        // After 4 s of looper time there is still no event; one more second posts it, so the delay
        // is counted from the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(EventBus.getDefault().getStickyEvent(TaxEvent.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TaxEvent event = EventBus.getDefault().getStickyEvent(TaxEvent.class);
        assertEquals("Your tax form is due.", event.getMessage());
        assertEquals("Fill it in", event.getButtonText());
        // The site's relative path is resolved against the site address.
        assertEquals(host.url + "account/tax-form/", event.getUrl());
    }

    @Test
    public void ipChangeThatTerminatesPostsTheLogoutUrlAndStopsPolling() throws Exception {
        host.logIn("jill");
        host.site.setIpChangeAction(TaxIPSwitching.SessionIPAction.Terminate);
        // The site sees this session from another address, which counts as an IP change.
        host.site.seeSessionFrom(host.sessionKey, "203.0.113.9");

        runScheduledCheck();
        await(() -> EventBus.getDefault().getStickyEvent(TaxIPSwitching.class) != null);

        TaxIPSwitching event = EventBus.getDefault().getStickyEvent(TaxIPSwitching.class);
        assertEquals(TaxIPSwitching.SessionIPAction.Terminate, event.getAction());
        assertTrue(event.isChanged());
        // A terminating change carries the logout page, and polling then stops.
        assertEquals(host.url + "logout/", event.getUrl());
        await(() -> serviceAlarms.peekNextScheduledAlarm() == null);
    }

    @Test
    public void ipChangeThatAsksForGeoBroadcastsAReGeoCheckAndHoldsTheNextOneBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        host.logIn("kate");
        host.site.setIpChangeAction(TaxIPSwitching.SessionIPAction.Geo);
        host.site.seeSessionFrom(host.sessionKey, "198.51.100.7");
        // Clears the stored hold-back time so the wait below sees only the value written by this
        // check.
        TaxEventsSchedulerService.resetGeoSwitchDelay(app);

        long start = System.currentTimeMillis();
        runScheduledCheck();
        // The hold-back time is stored right after the broadcast.
        await(() -> Utils.getSharedPreferences(app).getLong(GEO_SWITCH_DELAY, 0) != 0);

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> GeoCheckScheduler.RE_GEO_CHECK_TRIGGER_ACTION.equals(intent.getAction())));
        // The stored time is the broadcast time plus the geo buffer plus 4000 ms. Subtracting both
        // gives back the broadcast time, which must lie inside the test's window.
        long heldBackFrom = Utils.getSharedPreferences(app).getLong(GEO_SWITCH_DELAY, 0) - GeoCheckUtils.getBuffer(app) - 4000;
        assertTrue(heldBackFrom >= start && heldBackFrom <= System.currentTimeMillis());
        // Unlike termination, a geo action keeps polling.
        assertNotNull(serviceAlarms.peekNextScheduledAlarm());
    }

    @Test
    public void taxStatusForASessionTheSiteDoesNotKnowGoesBackToTheLobby() throws Exception {
        host.logIn("liam");
        // The key that runScheduledCheck puts into the alarm is one the site does not know.
        host.sessionKey = "no-such-session";
        // Drains earlier stopped-service records, so the next record found comes from this check.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
            // the log-out that CasinoHost starts with stopped it once
        }

        runScheduledCheck();
        // Stopping the tax service is the last step of stopping the schedulers.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        assertNotNull(EventBus.getDefault().getStickyEvent(BackToLobbyDialogEvent.class));
    }

    @Test
    public void intentWithoutExtrasArmsNoFurtherCheck() {
        // An intent with no extras has no session key, and handling it arms no further check.
        service.onHandleIntent(new Intent());
        assertNull(serviceAlarms.peekNextScheduledAlarm());
    }
}
