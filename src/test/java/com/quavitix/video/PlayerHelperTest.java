/*
 * Tests that PlayerHelper.init builds a player from a class name, forwards attach and release to
 * it, and does nothing when the class cannot be found. Because the instance is created inside
 * PlayerHelper, RecordingPlayer records its calls in static fields the test can read.
 */
package com.quavitix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerHelperTest {

    /**
     * Public, static and with an implicit no-argument constructor, so it can be built from its
     * name alone.
     */
    public static class RecordingPlayer extends PlayerHelper.Player {
        static ViewGroup attached;
        static int stops;

        @Override
        public void attach(ViewGroup viewGroup) {
            attached = viewGroup;
        }

        @Override
        public void stop() {
            stops++;
        }
    }

    @Test
    public void initCreatesTheNamedPlayerThatFillsTheAdSlot() {
        PlayerHelper.init(RuntimeEnvironment.getApplication(), RecordingPlayer.class.getName());
        FrameLayout slot = new FrameLayout(RuntimeEnvironment.getApplication());

        PlayerHelper.attach(slot);
        // release() must end in exactly one stop() on the player.
        PlayerHelper.release();

        assertSame(slot, RecordingPlayer.attached);
        assertEquals(1, RecordingPlayer.stops);
    }

    @Test
    public void unknownClassLeavesNoPlayer() {
        PlayerHelper.init(RuntimeEnvironment.getApplication(), "com.quavitix.NoSuchPlayer");
        // Cleared after init so that only this test's attach could set it.
        RecordingPlayer.attached = null;

        PlayerHelper.attach(new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals(null, RecordingPlayer.attached);
    }
}
