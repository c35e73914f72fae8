/*
 * Tests a 4-digit PinLockView with IndicatorDots attached, in the way the private screens wire it.
 * The listener records every callback as a string: "<length> <pin>" for changes, "entered <pin>"
 * for completion and "cleared" for clearing. Keys are found by a tag equal to their digit.
 * filledDots counts the indicator children whose background was inflated from the filled-dot
 * drawable.
 */
package com.quavitix.pinview.pin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavitix.assemble.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PIN pad as the private album and the private videos wire it: 4 digits, dots attached. */
@RunWith(RobolectricTestRunner.class)
public class PinLockViewTest {
    private final List<String> events = new ArrayList<>();
    private PinLockView pad;
    private IndicatorDots dots;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dots = new IndicatorDots(activity, null);
        dots.setPinLength(4);
        dots.setIndicatorType(0);
        pad = new PinLockView(activity, null);
        pad.setPinLength(4);
        pad.attachIndicatorDots(dots);
        pad.setPinLockListener(new PinInputListener() {
            @Override public void onPinEntered(String pin) { events.add("entered " + pin); }
            @Override public void onPinCleared() { events.add("cleared"); }
            @Override public void onPinChanged(int length, String pin) { events.add(length + " " + pin); }
        });
    }

    @Test
    public void typingFillsDotsAndReportsCompletePin() {
        // Three digits fill three dots. The fourth completes the PIN, so the last event is
        // "entered" and not a change event.
        type("1", "9", "0");
        assertEquals(3, filledDots());
        type("5");
        assertEquals(4, filledDots());
        assertEquals("entered 1905", events.get(events.size() - 1));
    }

    @Test
    public void deleteExtraDigitsLongPressAndReset() {
        type("1", "2", "3", "4", "5");
        // The fourth digit reports "entered" instead of "4 1234", and the fifth digit adds no
        // event at all, because input stops at the PIN length.
        assertEquals("[1 1, 2 12, 3 123, entered 1234]", events.toString());
        // Deleting one digit reports a change back to length 3, as event index 4.
        deleteKey().performClick();
        assertEquals("3 123", events.get(4));
        assertEquals(3, filledDots());
        // A long press clears every digit with a single "cleared" event.
        deleteKey().performLongClick();
        assertEquals("cleared", events.get(5));
        assertEquals(0, filledDots());
        // Typing 7 adds "1 7" as the seventh event. reset() empties the dots without adding an
        // event, so the count stays at 7.
        type("7");
        pad.reset();
        assertEquals(0, filledDots());
        assertEquals(7, events.size());
    }

    @Test
    public void callbackFormGetsTheCompletePin() {
        String[] complete = new String[1];
        // The second listener form replaces the first and overrides only onPinComplete.
        pad.setPinLockListener(new PinLockCallback() {
            @Override public void onPinComplete(String pin) { complete[0] = pin; }
        });
        type("4", "3", "2", "1");
        assertEquals("4321", complete[0]);
    }

    private void type(String... keys) {
        for (String key : keys) {
            pad.findViewWithTag(key).performClick();
        }
    }

    private View deleteKey() {
        // The delete key is the third child of the fourth row, so changing the key grid's layout
        // breaks this lookup.
        return ((ViewGroup) pad.getChildAt(3)).getChildAt(2);
    }

    private int filledDots() {
        int filled = 0;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The shadow keeps the resource id each drawable was created from, which tells filled
            // dots from empty ones.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.pinview_dot_filled) {
                filled++;
            }
        }
        return filled;
    }
}
