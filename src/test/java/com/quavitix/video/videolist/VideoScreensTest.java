/*
 * Robolectric tests that drive the video library as a user would: the home screen's video and
 * folder lists, folder and search results, the popup actions on a row, the floating player window,
 * resume positions in the player, and the PIN-protected private list. Each test starts from setUp,
 * which resets Db, installs a fixed library through MediaStoreRows and keeps the alpha file, then
 * grants storage permissions. The static helpers are shared by every test. list polls until the
 * adapter holds the expected count, then lays the RecyclerView out so getChildAt returns real
 * rows. pick and ok act on whichever popup or dialog is newest, so they must follow the click that
 * opens it. Some loading and tap handling follow wall-clock time, which is why idle sleeps for
 * real between looper drains.
 */
package com.quavitix.video.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.video.R;
import com.quavitix.video.adapter.VideoAdapter;
import com.quavitix.video.mediadiscoverer.Db;
import com.quavitix.video.mediadiscoverer.MediaStoreRows;
import com.quavitix.video.mediadiscoverer.ScanCallbackShadow;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.trimmer.VideoTrimmerActivity;
import com.quavitix.video.ui.activity.FolderDetailsActivity;
import com.quavitix.video.ui.activity.PrivateVideosActivity;
import com.quavitix.video.ui.activity.VideoActivity;
import com.quavitix.video.ui.activity.VideoPlayActivity;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The library screens as the user drives them: VideoActivity, its lists, FolderDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCallbackShadow.class)
public class VideoScreensTest {
    private Application app;
    /**
     * The file of the library's alpha video as installLibrary returned it; the rename, delete and
     * encrypt tests check on disk whether it still exists.
     */
    private File alpha;

    @Before
    public void setUp() throws Exception {
        // Db is reset before the library is installed so nothing stored by an earlier test carries
        // over.
        Db.reset();
        alpha = MediaStoreRows.installLibrary();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built so the screens can read and change the library
        // files from their first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen's list once its rows have loaded, laid out so its rows can be tapped. */
    static RecyclerView list(Activity activity, int rows) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // Polls up to 500 times at 10 ms each, about 5 seconds of wall clock, and fetches the view
        // again on each pass since it may not exist yet right after setup; the loop ends as soon
        // as the count matches.
        for (int i = 0; i < 500 && (rv == null || rv.getAdapter() == null || rv.getAdapter().getItemCount() != rows); i++) {
            idle(10);
            rv = activity.findViewById(R.id.recycler_view);
        }
        // Measured and laid out at a fixed 1080×1920 frame so the adapter's rows are bound as
        // child views that title and the taps can reach.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // If polling ran out, this fails here with the actual count rather than later on a missing
        // child.
        assertEquals(rows, rv.getAdapter().getItemCount());
        return rv;
    }

    static String title(RecyclerView rv, int row) {
        // Reads the laid-out child view, not the adapter item, so row is a child position and only
        // valid once list has laid the view out.
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Picks an item of the popup menu that is showing (appcompat's list popup). */
    static void pick(int itemId) {
        // Robolectric keeps the most recent popup window; its content view is the menu's ListView,
        // whose adapter items are the MenuItems.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches by item id rather than position, so the menu's order may change without
            // breaking callers.
            if (((android.view.MenuItem) items.getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
            }
        }
        // Draining the main looper lets the chosen action post its dialog, intent or toast before
        // the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest dialog must be an appcompat AlertDialog, or the cast fails.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(int ms) throws InterruptedException {
        // Runs ms / 10 passes, so values below 10 do nothing and the rest round down: idle(25)
        // sleeps and drains twice.
        for (int i = 0; i < ms / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void libraryShowsAllVideosOrFoldersByPref() throws Exception {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // By default the home screen shows every video, with beta expected as the first row.
        RecyclerView rv = list(videos, 3);
        assertTrue(videos.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.video)) instanceof VideoListFragment2);
        assertEquals("beta", title(rv, 0));

        // With is_video false, a freshly built VideoActivity shows the folder fragment, which
        // lists the two folders.
        AppPreferences.getInstance(app).putBoolean("is_video", false);
        VideoActivity folders = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertTrue(folders.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.folder)) instanceof FolderListFragment);
        list(folders, 2);
    }

    @Test
    public void folderOpensItsVideosAndSearchOpensMatches() throws Exception {
        AppPreferences.getInstance(app).putBoolean("is_video", false);
        VideoActivity folders = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView rv = list(folders, 2);
        // Folder order isn't asserted, so the Movies row is found by its title before it is
        // tapped.
        int movies = title(rv, 0).equals("Movies") ? 0 : 1;
        rv.getChildAt(movies).performClick();
        Intent opened = shadowOf(folders).getNextStartedActivity();
        assertEquals(FolderDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Movies", opened.getStringExtra("folder_name"));
        // Robolectric records a started intent without launching it, so the intent is fed to a new
        // FolderDetailsActivity by hand.
        FolderDetailsActivity folder = Robolectric.buildActivity(FolderDetailsActivity.class, opened).setup().get();
        assertEquals("Movies", folder.getSupportActionBar().getTitle());
        // Order inside the folder isn't fixed, so the second row only has to be one of the
        // folder's two videos.
        assertTrue(List.of("alpha", "beta").contains(title(list(folder, 2), 1)));

        AppPreferences.getInstance(app).putBoolean("is_video", true);
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        list(videos, 3);
        // The search item opens a dialog; idling lets it show before its decor view is searched
        // for the input field.
        shadowOf(videos).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) search.findViewById(R.id.et_search)).setText("amm");
        search.findViewById(R.id.iv_search).performClick();
        // Search results open in FolderDetailsActivity with the typed text as the query extra, and
        // only gamma matches.
        opened = shadowOf(videos).getNextStartedActivity();
        assertEquals("amm", opened.getStringExtra("query"));
        FolderDetailsActivity found = Robolectric.buildActivity(FolderDetailsActivity.class, opened).setup().get();
        assertEquals("gamma", title(list(found, 1), 0));
    }

    @Test
    public void videoRowActionsShareCutDetailsRenameDelete() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView rv = list(activity, 3);
        // Row 1 is alpha, and the same more button is used for every action, so each action
        // reopens its popup first.
        View more = rv.getChildAt(1).findViewById(R.id.iv_more);
        assertEquals("alpha", title(rv, 1));

        more.performClick();
        pick(R.id.action_share);
        // The started intent wraps the share intent in EXTRA_INTENT; its stream must be a content
        // Uri under the package's file-provider authority.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".video_fileprovider", stream.getAuthority());

        more.performClick();
        pick(R.id.action_cut);
        // Cut starts the trimmer for a result, with request code 65281 and alpha's path as the
        // file extra.
        org.robolectric.shadows.ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(65281, cut.requestCode);
        assertEquals(VideoTrimmerActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(alpha.getPath(), cut.intent.getStringExtra("key_video_file_path"));

        more.performClick();
        pick(R.id.action_details);
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.tv_details_resolution);
        assertEquals("640×360", ((TextView) details).getText().toString());
        // Dismissed so the rename dialog opened next becomes the newest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        more.performClick();
        pick(R.id.action_rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.et_rename)).setText("omega");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The renamed file is only checked after 300 ms of real time with the looper drained.
        idle(300);
        File omega = new File(alpha.getParentFile(), "omega.mp4");
        assertTrue(omega.exists());
        assertFalse(alpha.exists());

        // Row 0 is beta; after the delete is confirmed the list must shrink to two rows and
        // beta.mp4 must be gone.
        rv.getChildAt(0).findViewById(R.id.iv_more).performClick();
        pick(R.id.action_delete);
        ok();
        list(activity, 2);
        assertFalse(new File(alpha.getParentFile(), "beta.mp4").exists());
    }

    /** Opens the player screen of the intent and moves it to the floating window; returns the window's cover. */
    private View floating(Intent play) {
        // The player is built from the given intent; tapping the floating-window button hands
        // playback to the PlaybackManager singleton, whose cover group then holds the window's
        // controller cover.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.iv_floating_window).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return PlaybackManager.getInstance(app).getCoverGroup().getCover("window_controller_cover").getView();
    }

    /** A video tapped in the library, then the floating window: its restore opens the main screen, the
     *  library and the player; after its close a tap in the library opens the player again. */
    @Test
    public void floatingWindowRestoreAndCloseLeadBackToThePlayer() throws Exception {
        // Every source reports a 3000 ms duration so the player can prepare, and overlays are
        // allowed so the floating window may open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowSettings.setCanDrawOverlays(true);
        // With checkActivities on, starting an activity that doesn't resolve throws, so every
        // intent started on restore must match the manifest.
        shadowOf(app).checkActivities(true);
        // The player binds to the background service, so the bind is answered with the binder of a
        // really built service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayBackgroundService.class),
                Robolectric.buildService(VideoPlayBackgroundService.class).create().get().onBind(null));
        VideoActivity library = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView rv = list(library, 3);
        rv.getChildAt(0).performClick();

        floating(shadowOf(library).getNextStartedActivity()).findViewById(R.id.iv_restore).performClick();
        List<String> stack = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            // Explicit intents are recorded by class name, implicit ones by their action.
            stack.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        assertEquals(List.of(VideoPlayActivity.class.getName(), app.getPackageName() + ".video.VIEW",
                app.getPackageName() + ".video.MAIN"), stack); // top of the stack first

        // A second window, from a plain player intent, is closed rather than restored; the library
        // must then accept a tap again.
        floating(new Intent(app, VideoPlayActivity.class)).findViewById(R.id.iv_close).performClick();
        idle(300); // the list takes one tap in 300 ms (wall clock)
        list(library, 3).getChildAt(0).performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
        // Releasing the singleton keeps this test's player from carrying into the next one.
        PlaybackManager.getInstance(app).release();
    }

    /** Picks a choice in the player's more-options sheet. */
    private static void choose(VideoPlayActivity player, int buttonId) {
        // The more button opens an options sheet as a dialog; the press helper from
        // VideoPlayActivityTest taps the button inside its decor view.
        player.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.quavitix.video.ui.activity.VideoPlayActivityTest.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttonId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(VideoPlayActivity player, int buttonId) {
        player.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** alpha from the library: Next (at 1.5) and Previous start it where Next left it, the next video at
     *  speed 1; played to its end in Loop mode, it starts at 0 when opened from the library again. */
    @Test
    public void playerStartsEachVideoWhereItWasLastLeft() throws Exception {
        // A 120000 ms duration makes the 50000 and 119000 seek positions valid.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayBackgroundService.class),
                Robolectric.buildService(VideoPlayBackgroundService.class).create().get().onBind(null));
        VideoActivity library = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Row 1 is alpha, the video whose saved position the test follows.
        list(library, 3).getChildAt(1).performClick();
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(library).getNextStartedActivity()).setup();
        VideoPlayActivity player = screen.get();
        PlaybackManager manager = PlaybackManager.getInstance(app);
        // The position is set on the manager and speed 1.5 chosen in the sheet, so alpha has both
        // to leave behind when Next is pressed.
        manager.seekTo(50000);
        choose(player, R.id.rb_play_speed_1_5);

        click(player, R.id.iv_next);
        // The next video starts at speed 1 even though alpha was playing at 1.5.
        assertEquals(1f, manager.getCoverGroup().getHost().getPlayer().getSpeed(), 0f);
        click(player, R.id.iv_previous);
        // Previous brings back alpha at its saved 50000 ms, within one second.
        assertEquals(50000, manager.getPosition(), 1000);

        choose(player, R.id.rb_play_mode_list_loop);
        // Seeking to 1 s before the end and advancing 3 s of looper time lets alpha finish, and
        // list loop mode must move on to gamma.
        manager.seekTo(119000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("gamma", manager.getCurrentDataSource().getTitle());
        player.onBackPressed();
        // The player screen is taken through its whole teardown before the library is checked.
        screen.pause().stop().destroy();
        RecyclerView rv = list(library, 3); // then await alpha's row as saved by Loop
        // Waits up to 500 passes of 10 ms for the adapter's item 1 to report size 0.
        for (int i = 0; i < 500 && ((VideoAdapter) rv.getAdapter()).getItem(1).getSize() != 0; i++) {
            idle(10);
        }
        idle(300); // the list takes one tap in 300 ms (wall clock)
        list(library, 3).getChildAt(1).performClick();
        Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(library).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Played to its end, alpha opens again at 0 rather than at 119000.
        assertEquals(0, PlaybackManager.getInstance(app).getPosition(), 1000);
        PlaybackManager.getInstance(app).release();
    }

    static void typePin(Activity activity, String pin) {
        View pad = activity.findViewById(R.id.pin_view);
        for (char digit : pin.toCharArray()) {
            // Each key of the pad is found by a tag equal to its digit, so pin may only hold
            // characters that have a key.
            pad.findViewWithTag(String.valueOf(digit)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void encryptSetsPinAndMailThenHidesTheVideo() throws Exception {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Encrypting row 1, alpha, asks for confirmation and then opens PrivateVideosActivity to
        // set up a PIN.
        list(videos, 3).getChildAt(1).findViewById(R.id.iv_more).performClick();
        pick(R.id.action_encrypt);
        ok();
        Intent opened = shadowOf(videos).getNextStartedActivity();
        PrivateVideosActivity secret = Robolectric.buildActivity(PrivateVideosActivity.class, opened).setup().get();

        typePin(secret, "1234");
        assertFalse("OK waits for a valid address", secret.findViewById(R.id.btn_confirm).isEnabled());
        ((TextView) secret.findViewById(R.id.et_mail)).setText("me@example.org");
        ((TextView) secret.findViewById(R.id.et_confirm_mail)).setText("me@example.org");
        secret.findViewById(R.id.btn_confirm).performClick();
        // Once confirmed, the private list shows the one encrypted video.
        list(secret, 1);

        // The PIN and address end up in AppPreferences, alpha leaves its folder, and a .config
        // file appears under VPrivate/common on external storage.
        assertEquals("1234", AppPreferences.getInstance(app).getString("pin_code", ""));
        assertEquals("me@example.org", AppPreferences.getInstance(app).getString("pin_email", ""));
        assertFalse(alpha.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VPrivate/common/.config").exists());
        View row = list(secret, 1).getChildAt(0);
        int title = ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor();
        // The row's title must reach a contrast ratio of at least 4.5 against its background,
        // which the cast requires to be a plain ColorDrawable.
        assertTrue(ColorUtils.calculateContrast(title, ((ColorDrawable) row.getBackground()).getColor()) >= 4.5);
    }

    @Test
    public void privateListOpensOnRightPinAndForgotPinMailsIt() throws Exception {
        // With a PIN and an address already stored, the screen opens on the PIN pad instead of
        // setup.
        AppPreferences.getInstance(app).putString("pin_code", "1234");
        AppPreferences.getInstance(app).putString("pin_email", "me@example.org");
        PrivateVideosActivity secret = Robolectric.buildActivity(PrivateVideosActivity.class).setup().get();
        android.util.TypedValue screen = new android.util.TypedValue();
        // The theme's background colour is resolved so the pad's key text can be measured against
        // it.
        secret.getTheme().resolveAttribute(android.R.attr.colorBackground, screen, true);
        int key = ((TextView) secret.findViewById(R.id.pin_view).findViewWithTag("1")).getCurrentTextColor();
        assertTrue("the shared pad stays readable here", ColorUtils.calculateContrast(key, screen.data) >= 4.5);
        View pad = secret.findViewById(R.id.pin_view), screenBox = (View) pad.getParent(); // the pad spans the screen
        // The pad must fill its parent's width less the parent's padding.
        assertEquals(screenBox.getWidth() - screenBox.getPaddingLeft() - screenBox.getPaddingRight(), pad.getWidth());
        // A wrong PIN keeps the PIN fragment; the right one replaces it with the video list.
        typePin(secret, "9999");
        assertTrue(secret.getSupportFragmentManager().findFragmentByTag(PinFragment.TAG) != null);
        typePin(secret, "1234");
        assertTrue(secret.getSupportFragmentManager().findFragmentByTag(VideoListFragment.TAG) != null);
        // Back from the unlocked list finishes the activity; a freshly built one, unlocked
        // afterwards, must not be finishing.
        secret.onBackPressed();
        assertTrue(secret.isFinishing());
        secret = Robolectric.buildActivity(PrivateVideosActivity.class).setup().get();
        typePin(secret, "1234");
        assertFalse("an earlier list's Back doesn't close this one", secret.isFinishing());

        secret = Robolectric.buildActivity(PrivateVideosActivity.class).setup().get();
        // Forgot PIN shows the mail form; an address other than the stored one only puts an error
        // on the field.
        secret.findViewById(R.id.tv_forget_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView mail = secret.findViewById(R.id.et_mail);
        mail.setText("other@example.org");
        secret.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.email_not_match),
                ((com.google.android.material.textfield.TextInputLayout) secret.findViewById(R.id.ti_email)).getError().toString());
        // the right address sends the PIN by SMTP; the mail host is pointed here, where no server listens
        System.setProperty("pinview.mail.host", "127.0.0.1");
        try {
            mail.setText("me@example.org");
            secret.findViewById(R.id.btn_confirm).performClick();
            // The send result shows up later as a toast, so it is polled for up to 500 passes of
            // 10 ms.
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
                idle(10);
            }
            assertEquals(app.getString(R.string.email_send_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared in finally so the mail host setting can't reach other tests running in the
            // same JVM.
            System.clearProperty("pinview.mail.host");
        }
    }
}
