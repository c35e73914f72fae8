/*
 * Each test attaches a fresh TuApplication to Robolectric's base context and makes it
 * RuntimeEnvironment.application, so LaunchActivity runs on the real Application type without its
 * onCreate. The first test checks that Start stays disabled until the privacy box is ticked, then
 * opens MainActivity and clears the first-launch flag. The second clears the flag up front and
 * lets three seconds pass so the splash moves on.
 */
package com.quavitix.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavitix.assemble.TuApplication;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.promotionsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

/** The launcher, on the manifest's Application attached but never started (its check not run). */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private TuApplication app;

    @Before
    public void setUp() {
        app = new TuApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        // Set before any activity is built, so LaunchActivity gets this app from getApplication.
        RuntimeEnvironment.application = app;
    }

    @Test
    public void firstLaunchStartsOnlyWithThePrivacyBoxTicked() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Runs what setup posted, so the button's state reflects the unticked box.
        shadowOf(Looper.getMainLooper()).idle();
        TextView start = activity.findViewById(R.id.btn_start);
        assertFalse(start.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_privacy)).setChecked(true);
        assertTrue(start.isEnabled());
        start.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Pressing Start also clears the first-launch flag kept for app.
        assertFalse(AdStatusUtil.isFirstLaunch(app));
    }

    @Test
    public void laterLaunchOpensHomeAfterTheSplash() {
        AdStatusUtil.setFirstLaunch(app, false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Advances the looper clock three seconds so the splash's delayed move to MainActivity
        // runs within it.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
