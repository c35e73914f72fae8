/*
 * Each test builds a TuApplication attached to Robolectric's base context, with one fake app task
 * whose base activity the test chooses, installs ExitTrap, then runs onCreate. A task based on
 * ReInstallActivity makes onCreate return without setting the AbstractApplication statics or
 * starting anything. A launcher-based task makes it start ReInstallActivity and then exit, which
 * the trap turns into ExitException.
 */
package com.quavitix.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import net.quavitix.android.xmlparser.activity.ReInstallActivity;
import net.quavitix.android.xmlparser.application.AbstractApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;

/** The native-library check of the manifest's Application stays in force without the library. */
@RunWith(RobolectricTestRunner.class)
public class TuApplicationTest {

    private final Application host = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // startWithTask installs the trap and nothing else removes it, so it is taken down after
        // every test, even a failing one.
        ExitTrap.uninstall();
    }

    @Test
    public void withAReinstallTaskOnCreateReturnsEarlyAndLeavesThePromotionUnset() {
        TuApplication app = startWithTask(ReInstallActivity.class.getName());
        app.onCreate();
        assertNull(AbstractApplication.getApplication());
        assertNull(AbstractApplication.getBpplication());
        assertNull(AbstractApplication.getPromotionHelper());
        // Nothing was started on host's shadow, which is where the app's starts land since it
        // shares host's base context.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void withoutTheLibraryTheStartOpensReInstallAndExits() {
        TuApplication app = startWithTask("com.quavitix.assemble.activity.LaunchActivity");
        assertThrows(ExitTrap.ExitException.class, app::onCreate);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ReInstallActivity.class.getName(), started.getComponent().getClassName());
        // Masking with the constant and comparing the result to it checks that every bit of the
        // constant is set, whatever other flags are there.
        assertEquals(0x34c00000, started.getFlags() & 0x34c00000);
        // The ReInstallActivity component must be left enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, host.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(host, ReInstallActivity.class)));
        assertNull(AbstractApplication.getApplication());
    }

    private TuApplication startWithTask(String baseActivity) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent().setClassName(host, baseActivity);
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(new ArrayList<>(Collections.singletonList(task)));
        TuApplication app = new TuApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, host.getBaseContext()));
        // Installed last, so attach runs without it; the caller then calls onCreate under the
        // trap.
        ExitTrap.install();
        return app;
    }
}
