/*
 * Tests two helpers, using CasinoHost for the activity, a logged-in session and the alarm shadow.
 * ErrorHandlerHelper must send certain error codes back to the lobby and leave the rest to the
 * site. PeriodicRequestsHelper must stop every scheduler at once.
 */
package com.dravotec.mobilecasino.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravotec.mobilecasino.CasinoHost;
import com.dravotec.mobilecasino.GeoCheckScheduler;
import com.dravotec.mobilecasino.SessionDurationScheduler;
import com.dravotec.mobilecasino.events.BackToLobbyDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerHelperTest {
    private final CasinoHost host = new CasinoHost();

    @Test
    public void codes1And100To102GoBackToTheLobbyAndOtherCodesAreLeftToTheSite() {
        // For codes 1 and 100 to 102, errorReader returns false and posts the back-to-lobby sticky
        // event. Sticky events are cleared before each code so that one code's event cannot pass
        // for the next.
        for (int code : new int[]{1, 100, 101, 102}) {
            EventBus.getDefault().removeAllStickyEvents();
            assertFalse(ErrorHandlerHelper.getInstance().errorReader(host.activity, code));
            assertNotNull(EventBus.getDefault().getStickyEvent(BackToLobbyDialogEvent.class));
        }
        EventBus.getDefault().removeAllStickyEvents();
        // The neighbouring codes return true and post no event.
        for (int code : new int[]{-1, 2, 99, 103}) {
            assertTrue(ErrorHandlerHelper.getInstance().errorReader(host.activity, code));
        }
        assertNull(EventBus.getDefault().getStickyEvent(BackToLobbyDialogEvent.class));
    }

    @Test
    public void stopAllSchedullersStopsTheGeoCheckTheSessionClockAndTaxPolling() throws Exception {
        host.logIn("mona");
        String game = host.url + "play/real/slots/";
        // Entering the game through both schedulers leaves four alarms scheduled, and stopping
        // must cancel all of them.
        GeoCheckScheduler.getInstance().isAllowRedirect(game);
        SessionDurationScheduler.getInstance().updateOnDemand(game, host.sessionKey);
        SessionDurationScheduler.getInstance().resume();
        assertEquals(4, host.alarms().getScheduledAlarms().size());

        // After the stop, neither scheduler is in a game and no alarm remains.
        PeriodicRequestsHelper.getInstance().stopAllSchedullers(host.activity);
        assertFalse(GeoCheckScheduler.getInstance().isInRealGame());
        assertFalse(SessionDurationScheduler.getInstance().isIsInGame());
        assertEquals(List.of(), host.alarms().getScheduledAlarms());
    }
}
