/*
 * Drives the geo-check scheduler against the test site served by StandInServer, through
 * CasinoHost. Each test logs a user in, fakes the device's location, starts a real-play check and
 * waits on the main looper for the outcome. Outcomes are read from sticky events on the default
 * event bus, from the alarms held for the host's activity and from the messages CasinoHost
 * records. Each test builds a new CasinoHost, which clears the bus and logs both schedulers out,
 * so no check, alarm or message is left over from an earlier test.
 */
package com.dravotec.mobilecasino;

import static com.dravotec.mobilecasino.CasinoHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dravotec.mobilecasino.events.BackToLobbyDialogEvent;
import com.dravotec.mobilecasino.net.models.GeoCheckSuccessEvent;
import com.dravotec.mobilecasino.services.TaxEventsSchedulerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import standin.OpsSite;

@RunWith(RobolectricTestRunner.class)
public class GeoCheckSchedulerTest {
    /**
     * Action of the alarm that repeats the check. Its trigger time is the check time plus the
     * site's time to live less its buffer, which the first test subtracts back out.
     */
    private static final String GEO_ALARM = "com.dravotec.palottery.GEO_CHECK_TRIGGER_ACTION";
    /**
     * The tax polling alarm targets the service class, so CasinoHost.alarm matches it by component
     * class name rather than by action.
     */
    private static final String TAX_ALARM = TaxEventsSchedulerService.class.getName();

    private final CasinoHost host = new CasinoHost();
    private final GeoCheckScheduler geo = GeoCheckScheduler.getInstance();

    /**
     * Grants fine location, keeps GPS off and turns the network provider on or off. The provider's
     * last known fix is stamped with the current time, so the network provider is the only source
     * the scheduler can read a position from.
     */
    private static void deviceAt(boolean locationOn, double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    @Test
    public void realGameOpensAfterAnAllowedCheckAndRunsWithItsTimersUntilLeft() throws Exception {
        host.logIn("alice");
        deviceAt(true, 39.95, -75.16);
        String game = host.url + "play/real/slots/";

        // Before any allowed check, a redirect to a real-game URL is refused.
        assertFalse(geo.isAllowRedirect(game));
        long start = System.currentTimeMillis();
        geo.startGeoCheck(GeoCheckScheduler.VelveTecReason.REAL_PLAY_LAUNCH);
        await(() -> EventBus.getDefault().getStickyEvent(GeoCheckSuccessEvent.class) != null);

        assertEquals(game, EventBus.getDefault().getStickyEvent(GeoCheckSuccessEvent.class).getUrl());
        // The re-check alarm, less (time to live minus buffer) in seconds times 1000, gives back
        // the moment the check was accepted. That moment must fall between the test's start and
        // now.
        long checked = host.alarm(GEO_ALARM).triggerAtTime - (OpsSite.CHECK_TIME_TO_LIVE - OpsSite.CHECK_BUFFER) * 1000L;
        assertTrue(checked >= start && checked <= System.currentTimeMillis());
        assertNotNull(host.alarm(TAX_ALARM));
        assertTrue(SessionDurationScheduler.getInstance().isIsInGame());
        assertTrue(geo.isAllowRedirect(game));
        // An allowed check reports nothing through the host.
        assertEquals(List.of(), host.shown);

        // A redirect to a non-game page is allowed and ends the real game, cancelling both the
        // re-check alarm and the tax alarm.
        assertTrue(geo.isAllowRedirect(host.url + "lobby/"));
        assertFalse(geo.isInRealGame());
        assertNull(host.alarm(GEO_ALARM));
        assertNull(host.alarm(TAX_ALARM));
    }

    @Test
    public void checkOutsideTheAllowedAreaShowsTheSiteErrorAndStopsTheGame() throws Exception {
        host.logIn("bob");
        // A fix outside the area the site allows.
        deviceAt(true, 40.71, -74.00);
        String game = host.url + "play/real/slots/";

        assertFalse(geo.isAllowRedirect(game));
        geo.startGeoCheck(GeoCheckScheduler.VelveTecReason.REAL_PLAY_LAUNCH);
        await(() -> !host.shown.isEmpty());

        // The site's refusal code reaches the host with the manual geo-check page as the redirect.
        assertEquals(List.of("site error " + OpsSite.LOCATION_REFUSED + " " + host.url + "account/geocheck-manual/"), host.shown);
        assertNull(EventBus.getDefault().getStickyEvent(GeoCheckSuccessEvent.class));
        assertNull(host.alarm(TAX_ALARM));
        assertFalse(SessionDurationScheduler.getInstance().isIsInGame());
        assertFalse(geo.isAllowRedirect(game));
    }

    @Test
    public void locationServicesOffShowTheLocationMessageAndTheCheckRunsOnceTheyAreOn() throws Exception {
        host.logIn("carol");
        // The fix is inside the allowed area, but the network provider is off, so the disabled
        // provider is the only obstacle.
        deviceAt(false, 39.95, -75.16);
        String game = host.url + "play/real/slots/";
        assertFalse(geo.isAllowRedirect(game));

        geo.startGeoCheck(GeoCheckScheduler.VelveTecReason.REAL_PLAY_LAUNCH);
        await(() -> !host.shown.isEmpty());
        Context app = RuntimeEnvironment.getApplication();
        // Title and message come from string resources, joined with ": " as
        // CasinoHost.showErrorOnUIThread records them.
        assertEquals(List.of(app.getString(R.string.geo_comply_alert_location_title) + ": "
                + app.getString(R.string.geo_comply_wifi_location)), host.shown);

        // Turning the provider on and starting again is enough for the check to succeed.
        deviceAt(true, 39.95, -75.16);
        geo.startGeoCheck(GeoCheckScheduler.VelveTecReason.REAL_PLAY_LAUNCH);
        await(() -> EventBus.getDefault().getStickyEvent(GeoCheckSuccessEvent.class) != null);
    }

    @Test
    public void licenceForASessionTheSiteDoesNotKnowSendsBackToTheLobby() throws Exception {
        host.logIn("dave");
        // The account is kept but the session key is replaced with one the site has never issued.
        geo.setCredential(host.accountId, "no-such-session");

        geo.startGeoCheck(GeoCheckScheduler.VelveTecReason.REAL_PLAY_LAUNCH);
        // An unknown session ends in the back-to-lobby sticky event, and nothing is shown through
        // the host.
        await(() -> EventBus.getDefault().getStickyEvent(BackToLobbyDialogEvent.class) != null);
        assertEquals(List.of(), host.shown);
    }
}
