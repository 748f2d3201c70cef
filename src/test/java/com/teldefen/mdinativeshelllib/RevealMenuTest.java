/*
 * Drives the reveal menu that sits in the shell's custom action bar: opening and closing it,
 * following a link, entering a submenu and going back, the quick-tap debug shortcut and the items
 * that follow the app's state. The helpers find the bar, title and menu in the live activity; tap
 * and choose advance the main looper by a second so delayed toggles and slide animations end
 * before any assertion. labels reads the XmlDom items of the current menu fragment, so it reports
 * whichever level is showing.
 */
package com.teldefen.mdinativeshelllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.teldefen.mdimobilelib.R;
import com.teldefen.mdimobilelib.views.revealmenu.MdiRevealMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RevealMenuTest {
    private final Shell shell = new Shell();
    /**
     * The title, menu icon and back icon are all looked up inside this custom view.
     */
    private final View bar = shell.activity.getActionBar().getCustomView();

    /** Taps the view, and lets the bar's delayed toggle and the menu's slide run. */
    private void tap(int id) {
        bar.findViewById(id).performClick();
        // Advancing the looper clock runs posted and delayed work up to one second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String title() {
        return ((TextView) bar.findViewById(R.id.title_text)).getText().toString();
    }

    private MdiRevealMenu menu() {
        return (MdiRevealMenu) shell.activity.findViewById(R.id.wrapper).getParent();
    }

    /** The labels of the menu level shown now. */
    private String[] labels() {
        // Idles first so a level change posted by the last tap or choice is in place.
        Shell.idle();
        ListAdapter items = menu().currentMenuFragment.getListAdapter();
        String[] labels = new String[items.getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((XmlDom) items.getItem(i)).text("label");
        }
        return labels;
    }

    private void choose(String label) {
        ListView list = menu().currentMenuFragment.getListView();
        // The label's index in the current level serves as both position and id for the click.
        int position = Arrays.asList(labels()).indexOf(label);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theMenuButtonOpensAndClosesTheMenu() {
        // The title reads Lottery while the menu is closed and Menu while it is open.
        assertEquals("Lottery", title());
        tap(R.id.reveal_icon);
        assertTrue(menu().isMenuShowing());
        assertEquals("Menu", title());
        assertEquals(View.VISIBLE, menu().menuLayout.getVisibility());

        // Tapping the title while the menu is open closes it.
        tap(R.id.title_text);
        assertFalse(menu().isMenuShowing());
        assertEquals("Lottery", title());
    }

    @Test
    public void aMenuLinkLoadsItsUrlAndClosesTheMenu() {
        tap(R.id.reveal_icon);
        choose("Lobby");
        assertEquals("http://127.0.0.1:18080/lobby/", shell.loadedUrl());
        assertFalse(menu().isMenuShowing());
    }

    @Test
    public void aSubmenuOpensUnderItsTitleAndBackReturnsToTheTopMenu() {
        tap(R.id.reveal_icon);
        choose("Games");
        // The Games submenu holds Blackjack and Keno and puts its own label in the title.
        assertArrayEquals(new String[]{"Blackjack", "Keno"}, labels());
        assertEquals("Games", title());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.back_icon).getVisibility());

        // Back leaves the submenu: the title returns to Menu, the back icon is gone and the top
        // level starts with Lobby again.
        tap(R.id.back_icon);
        assertEquals("Menu", title());
        assertEquals(View.GONE, bar.findViewById(R.id.back_icon).getVisibility());
        assertEquals("Lobby", labels()[0]);
    }

    @Test
    public void sixQuickTapsOnTheBarOpenTheDebugScreenWithTheConfigEnvironments() {
        // Six clicks with no idling in between, so all of them fall within the bar's tap window.
        for (int i = 0; i < 6; i++) {
            bar.findViewById(R.id.title_text).performClick();
        }
        Intent debug = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(DebugInfoActivity.class.getName(), debug.getComponent().getClassName());
        // The debug intent carries the config environments as a HashMap whose titles entry lists
        // Local and Staging.
        HashMap<?, ?> enviros = (HashMap<?, ?>) debug.getSerializableExtra("configEnviros");
        assertArrayEquals(new String[]{"Local", "Staging"}, (String[]) enviros.get("titles"));
    }

    @Test
    public void theItemsFollowTheAppsStateWithTheDebugEntryLast() {
        tap(R.id.reveal_icon);
        assertArrayEquals(new String[]{"Lobby", "Log In", "Games", "Debug Menu"}, labels());
        // The setState command moves the app to logged in, and the second item changes from Log In
        // to Log Out while Debug Menu stays last.
        shell.navigate("eitcommand://setState:loggedIn");
        assertArrayEquals(new String[]{"Lobby", "Log Out", "Games", "Debug Menu"}, labels());
    }
}
