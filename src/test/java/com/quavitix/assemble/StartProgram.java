/*
 * Walks the app's start screen by screen. start() registers the launch task the Application reads,
 * then createManifestApplication or behindTheCheck picks the first intent. The loop builds each
 * activity, hands it to report (which uses collectTexts and draw) and to pressStart, then takes
 * the next intent. Every getNextStartedActivity removes the intent it returns, so each started
 * activity is followed once. The walk ends on a null intent, a class that cannot be loaded, a
 * start that throws, or after MAX_SCREENS.
 */
package com.quavitix.assemble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.w3c.dom.Element;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts the program under Robolectric as the device does (see README): resolves the launcher
 * intent from the manifest, registers the launch task, creates the manifest's Application and
 * runs its onCreate with the process exit trapped, then creates the activity that was started and
 * follows the screens it reaches, printing each one and writing a PNG of it under target/start/.
 * With -Dstart.behindCheck=true it starts behind the native-library check: the manifest's
 * Application is attached without running its onCreate. Not a test: run only on demand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /**
     * Bounds the walk so screens that keep starting one another stop after eight pictures,
     * numbered 1 to 8.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // Matching action MAIN, category LAUNCHER and the package picks the manifest's launcher
        // activity; its name is then set on the intent so the intent is explicit, as the device's
        // launch intent is.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.getPackageName());
        ResolveInfo info = host.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(host, info.activityInfo.name);
        System.out.println("[start] launcher intent resolves to " + info.activityInfo.name);

        // A single fake app task whose base intent is the launcher intent, so code that lists the
        // app's tasks through ActivityManager sees a normal launch; TuApplicationTest gives it a
        // ReInstallActivity base to reach a different path.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo taskInfo = new ActivityManager.RecentTaskInfo();
        taskInfo.baseIntent = launch;
        shadowOf(task).setTaskInfo(taskInfo);
        ShadowActivityManager activityManager = shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setAppTasks(new ArrayList<>(Collections.singletonList(task)));

        // Behind the check the launcher intent is the first screen; otherwise the Application's
        // onCreate decides it, and a null result ends the run before any screen.
        Intent next = launch;
        if (!Boolean.getBoolean("start.behindCheck")) {
            next = createManifestApplication(host, launch);
        } else {
            // From here host is the attached manifest Application, so the fallback lookups and the
            // started-activity reads below go through it.
            host = behindTheCheck(host);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            // An explicit intent names its class; an implicit one is resolved through the package
            // manager to the activity that would handle it.
            String name = next.getComponent() != null ? next.getComponent().getClassName()
                    : host.getPackageManager().resolveActivity(next, 0).activityInfo.name;
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] stops: " + name + " is not in the build yet (see README)");
                return;
            }
            Activity activity;
            try {
                // setup() takes the activity through create, start, resume and visible, and idling
                // then runs what those steps posted. A RuntimeException from any of them ends the
                // run with a message instead of failing the test.
                activity = Robolectric.buildActivity(cls, next).setup().get();
                ShadowLooper.idleMainLooper();
            } catch (RuntimeException e) {
                System.out.println("[start] stops: " + name + " failed to start: " + e);
                return;
            }
            report(screen, activity, new File(dir, screen + "-" + cls.getSimpleName() + ".png"));
            pressStart(activity);
            // Advances the main looper clock by up to five seconds so delayed posts, such as a
            // splash screen's timed move, run before the next intent is read.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            // The activity's own record is read first; starts made through the Application context
            // are recorded on host's shadow instead.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(host).getNextStartedActivity();
            }
        }
    }

    /**
     * Creates and starts the Application the manifest names; returns the activity it started, or
     * the launcher intent when onCreate returned without starting one.
     */
    private static Intent createManifestApplication(Application host, Intent launch) throws Exception {
        // Parses src/main/AndroidManifest.xml relative to the working directory and reads
        // android:name from its first application element.
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
        String className = application.getAttribute("android:name");
        System.out.println("[start] Application: " + className);
        Application app;
        try {
            app = (Application) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            System.out.println("[start] stops: " + className + " is not in the build yet (see README)");
            return null;
        }
        // Calls the hidden attach with host's base context, as the framework does before onCreate,
        // so Context calls inside onCreate have a base to delegate to.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, host.getBaseContext()));
        // The trap is up only around onCreate and is removed in finally, so later code and the
        // screens run with no security manager.
        ExitTrap.install();
        boolean exited = false;
        try {
            app.onCreate();
            System.out.println("[start] Application.onCreate returned");
        } catch (ExitTrap.ExitException e) {
            exited = true;
            System.out.println("[start] process exit trapped: " + e.getMessage());
        } finally {
            ExitTrap.uninstall();
        }
        // The app shares host's base context, so an activity it starts is recorded on host's
        // shadow.
        Intent started = shadowOf(host).getNextStartedActivity();
        System.out.println("[start] the Application started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
        // Three cases: something started gives that intent; nothing started but an exit gives
        // null, ending the run; a plain return gives the launcher intent.
        return started != null || exited ? started : launch;
    }

    /**
     * The manifest's Application attached but not started, so its native-library check is not run;
     * the activities get it as their Application.
     */
    private static Application behindTheCheck(Application host) throws Exception {
        Application app = (Application) Class.forName(host.getPackageName() + ".TuApplication").getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, host.getBaseContext()));
        RuntimeEnvironment.application = app;
        System.out.println("[start] behind the native-library check: " + app.getClass().getName() + " attached, onCreate not run");
        return app;
    }

    /** On the first launch's privacy screen, ticks the box and presses Start as the user does. */
    private static void pressStart(Activity activity) {
        android.content.res.Resources res = activity.getResources();
        // Ids are looked up by name at run time; on a screen without these views, box or start
        // stays null and the check below skips.
        View box = activity.findViewById(res.getIdentifier("cb_privacy", "id", activity.getPackageName()));
        View start = activity.findViewById(res.getIdentifier("btn_start", "id", activity.getPackageName()));
        // isShown also needs every ancestor to be visible, so a hidden privacy box on later
        // launches is left alone.
        if (box instanceof android.widget.CheckBox && box.isShown() && start != null) {
            ((android.widget.CheckBox) box).setChecked(true);
            start.performClick();
            System.out.println("  privacy box ticked, Start pressed");
        }
    }

    private static void report(int screen, Activity activity, File png) throws IOException {
        System.out.println("[screen " + screen + "] " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        // The latest dialog may belong to an earlier screen; only a showing one is added to the
        // texts and the picture.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogDecor = null;
        if (dialog != null && dialog.isShowing()) {
            dialogDecor = dialog.getWindow().getDecorView();
            collectTexts(dialogDecor, texts);
        }
        System.out.println("  texts: " + texts);
        // Fixed 480 by 800 canvas; the decor is measured exactly to it.
        int width = 480;
        int height = 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(decor, canvas, width, height, View.MeasureSpec.EXACTLY);
        if (dialogDecor != null) {
            canvas.drawColor(0x80000000);
            canvas.save();
            // A null canvas means measure and layout only, 440 wide exactly and at most 800 high,
            // so the dialog's height is known before it is placed.
            draw(dialogDecor, null, width - 40, height, View.MeasureSpec.AT_MOST);
            // Centred with 20 pixels on each side (20 + 440 + 20 = 480); a 300-pixel-high dialog
            // goes at y = (800 - 300) / 2 = 250.
            canvas.translate(20, (height - dialogDecor.getMeasuredHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    /**
     * Width is always exact; mode only picks how height is bounded. Layout places the view at the
     * origin at its measured size.
     */
    private static void draw(View view, Canvas canvas, int width, int height, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (canvas != null) {
            view.draw(canvas);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view drops its whole subtree. Texts are collected depth-first in
        // child order, and only non-empty TextView texts are kept, buttons and check boxes
        // included as TextView subclasses.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
