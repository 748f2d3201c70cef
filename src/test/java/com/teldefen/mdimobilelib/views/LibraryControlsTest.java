/*
 * Exercises library views inside a bare Robolectric activity. The tests cover the simple
 * drop-down's show, choose and hide cycle with its delegate callback, the highlighting of its
 * chosen row, and the curtain's tap reporting before and after it fades out.
 */
package com.teldefen.mdimobilelib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teldefen.mdimobilelib.R;
import com.teldefen.mdimobilelib.views.simpledropdown.IMdiSimpleDropDownDelegate;
import com.teldefen.mdimobilelib.views.simpledropdown.MdiSimpleDropDown;
import com.teldefen.mdimobilelib.views.simplelistview.MdiSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryControlsTest {
    /**
     * A plain activity with no layout, serving as context and host for the views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theDropDownsButtonShowsItsListAndAChosenRowIsReportedWithItsId() {
        MdiSimpleDropDown dropDown = (MdiSimpleDropDown) activity.getLayoutInflater().inflate(R.layout.mdi_simple_drop_down, null);
        List<String> chosen = new ArrayList<>();
        // Labels and ids are given by row. The delegate's label, id and row are joined into one
        // string for checking.
        dropDown.init(new String[]{"Daily", "Weekly"}, new String[]{"d1", "w7"}, 0,
                (IMdiSimpleDropDownDelegate) (d, label, id, row) -> chosen.add(label + " " + id + " " + row));
        View button = dropDown.findViewById(R.id.mdiDdButton);
        MdiSimpleListView list = dropDown.getListView();
        assertEquals(View.GONE, list.getVisibility());

        // Clicking the button swaps it for the list. Choosing a row swaps them back.
        button.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // The drop-down is not attached to a window here, so the clicked row view is taken from
        // the adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("[Weekly w7 1]", chosen.toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void onlyTheLastChosenRowOfTheDropDownIsHighlighted() {
        MdiSimpleDropDown dropDown = (MdiSimpleDropDown) activity.getLayoutInflater().inflate(R.layout.mdi_simple_drop_down, null);
        dropDown.init(new String[]{"Daily", "Weekly"}, new String[]{"d1", "w7"}, 0, (IMdiSimpleDropDownDelegate) (d, label, id, row) -> {});
        // Attached this time, so the list lays out real rows whose backgrounds can be read.
        activity.setContentView(dropDown);
        MdiSimpleListView list = dropDown.getListView();
        for (int row = 0; row < 2; row++) {
            dropDown.findViewById(R.id.mdiDdButton).performClick();
            // Lets the list lay out its rows before getChildAt.
            shadowOf(Looper.getMainLooper()).idle();
            list.performItemClick(list.getChildAt(row), row, row);
        }
        // After row 0 and then row 1 are chosen, row 0 is white again and only row 1 keeps the
        // highlight colour.
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(0xA06DADA8, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
    }

    /**
     * Sends one ACTION_UP at (1, 1) straight to onTouchEvent and returns whether the view consumed
     * it.
     */
    private static boolean touch(View view) {
        long now = SystemClock.uptimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theCurtainReportsTapsAndLetsThemThroughOnceItHasFadedAway() {
        MdiCurtain curtain = new MdiCurtain(activity, null);
        activity.setContentView(curtain);
        int[] taps = {0};
        curtain.init(c -> taps[0]++);
        curtain.showNow();
        // While shown, a touch is consumed and counted.
        assertTrue(touch(curtain));
        assertEquals(1, taps[0]);

        curtain.hide();
        // A second of looper time lets the fade finish. The curtain is then GONE and no longer
        // consumes the touch, but still reports it, so the count reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, curtain.getVisibility());
        assertFalse(touch(curtain));
        assertEquals(2, taps[0]);
    }
}
