/*
 * Robolectric tests that drive the gallery's activities and fragments over a fake MediaStore
 * holding two JPEG rows, and then check views, started intents, activity results, preferences and
 * files on disk. Before each test, boot clears the repository and sync singletons and the init
 * flag by reflection, then initialises the gallery again and waits for its synchronizer and
 * classifiers to go idle. DAO reads run on a worker thread through io. Waits for the UI go through
 * settle and await, which pump the main looper and sleep so that background results posted to it
 * get delivered. Many tests change a row through the repository, wait until the DAO shows the
 * change, and only then open the screen that should list it.
 */
package com.quavitix.lib.cgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.activitys.CGalleryActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryGridEditorPickerActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;
import com.quavitix.lib.cgallery.activitys.PermissionActivity;
import com.quavitix.lib.cgallery.classifier.AlbumClassifier;
import com.quavitix.lib.cgallery.classifier.MediaClassifier;
import com.quavitix.lib.cgallery.classifier.TimeLineClassifier;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.sync.MediaDao;
import com.quavitix.lib.cgallery.datas.sync.MediaSynchronizer;
import com.quavitix.lib.cgallery.datasource.FakeMediaStore;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datasource.MediaStoreSync;
import com.quavitix.pinview.pin.PinLockView;

import net.quavitix.android.xmlparser.AdSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The gallery screens over two test images, reached as CGalleryActivity and the Builder's actions reach them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {
    /**
     * The Robolectric application. Storage permissions are granted on it, and its content resolver
     * receives the inserted rows.
     */
    private Application app;
    /**
     * The repository's data source. Tests read it only through io, off the main thread.
     */
    private MediaDao dao;

    @Before
    public void boot() throws Exception {
        // Each pair names a class and a static field. Resetting them stops the singletons and the
        // initialised flag left by an earlier test from being reused in the same JVM.
        for (String[] f : new String[][]{{"com.quavitix.lib.cgallery.datasource.MediaRepository", "instance"},
                {"com.quavitix.lib.cgallery.datasource.MediaStoreSync", "INSTANCE"},
                {"com.quavitix.lib.cgallery.CGallery", "initialized"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // Boolean fields are set to false and all others to null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the gallery's storage checks pass without asking.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AdSettings.putBoolean(app, "is_remove_ads", true);
        // MediaStore's content URIs use the "media" authority, so registering the fake there makes
        // addImage's inserts and the gallery's queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        long now = System.currentTimeMillis();
        // a.jpg is the newest and b.jpg is one second older. Later assertions that expect a.jpg
        // first in a strip rely on this order.
        addImage("a.jpg", now);
        addImage("b.jpg", now - 1000);
        // init comes after the inserts so that its first sync sees both rows. The waits that
        // follow make sure the rows and their day and album groupings exist before a test runs.
        CGallery.init(app);
        MediaRepository repository = MediaRepository.getInstance();
        repository.getLoader(MediaSynchronizer.class).waitUntilIdle();
        repository.getLoader(TimeLineClassifier.class).waitUntilIdle();
        repository.getLoader(AlbumClassifier.class).waitUntilIdle();
        repository.getLoader(MediaClassifier.class).waitUntilIdle();
        dao = repository.getDataSource();
    }

    /** A small file in DCIM/Camera and its MediaStore row. */
    private void addImage(String name, long dateTaken) throws Exception {
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, "image/jpeg", dateTaken);
    }

    /**
     * Writes a real 3-byte file and a row whose _size of 3 and _data path match it. Every row goes
     * into bucket 1, named after its folder, "Camera". getAlbum(1) and albumRow(…, "Camera")
     * depend on this.
     */
    private void add(android.net.Uri table, String name, String mime, long dateTaken) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The result of mkdirs is ignored because the folder already exists on every call after
        // the first.
        dir.mkdirs();
        File file = new File(dir, name);
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("title", name);
        values.put("_display_name", name);
        values.put("mime_type", mime);
        values.put("bucket_id", 1);
        values.put("bucket_display_name", dir.getName());
        values.put("datetaken", dateTaken);
        values.put("_size", 3);
        values.put("_data", file.getPath());
        app.getContentResolver().insert(table, values);
    }

    /**
     * Blocks until the call finishes on a new single-thread executor, which keeps DAO queries off
     * the main thread. A failure in the call is rethrown from get wrapped in an
     * ExecutionException.
     */
    private static <T> T io(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /**
     * Twenty rounds of idling the main looper with a 30 ms sleep after each, about 600 ms in
     * total. This gives worker threads time to post results that the next round of idling then
     * runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /**
     * Tries up to 300 settle rounds, which is up to 300 × 20 × 30 ms = 180 s of sleep. It then
     * checks once more, so a timeout fails as an assertion.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) settle();
        assertTrue(condition.call());
    }

    /**
     * setup() runs the activity through create, start, resume and visible. The action is set
     * together with the explicit class because the screens behave differently for each action.
     */
    private <T extends Activity> T open(Class<T> type, String action, Bundle extras) throws Exception {
        Intent intent = new Intent(action).setClass(app, type);
        if (extras != null) intent.putExtras(extras);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would, without opening the overflow
     * menu.
     */
    private static void menu(Activity activity, int toolbar, int item) throws InterruptedException {
        ((Toolbar) activity.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /**
     * Presses the positive button of the dialog shown most recently, which must be an appcompat
     * AlertDialog.
     */
    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first EditText it meets, or null if the tree has none.
     */
    private static android.widget.EditText editText(View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Counts the adapter's rows, not only the items visible on screen, so the value does not
     * depend on scrolling.
     */
    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** The screen draws an opaque background over what lies under it and takes the taps that reach it. */
    private static void assertCovers(View root) {
        assertEquals(android.graphics.PixelFormat.OPAQUE, root.getBackground().getOpacity());
        assertTrue(root.isClickable());
    }

    /**
     * The view behind the text must have a ColorDrawable background, otherwise the cast fails.
     * 4.5:1 is the WCAG contrast minimum for body text.
     */
    private static void assertReadable(View text, View on) {
        int background = ((android.graphics.drawable.ColorDrawable) on.getBackground()).getColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(((android.widget.TextView) text).getCurrentTextColor(), background) >= 4.5);
    }

    /**
     * Queries again on every call, so awaits see changes the repository wrote after an item was
     * read.
     */
    private ImageItem row(String name) throws Exception {
        return io(() -> dao.findImageByPath(name));
    }

    @Test
    public void homeListsTheImagesUnderTheirDayAndTheirAlbum() throws Exception {
        CGalleryActivity home = open(CGalleryActivity.class, "cgallery.intent.action.APP", null);
        // Two images taken one second apart: their rows plus the one day row they share make
        // three.
        await(() -> count(home, R.id.cgallery_timeline_recyclerView) == 3);
        // There is a single album because add puts every row in bucket 1.
        assertEquals(1, count(home, R.id.cgallery_album_recycler_view));
    }

    /** Collage in the gallery's menu opens the collage picker, also when the gallery was started without extras. */
    @Test
    public void collageInTheMenuOfAGalleryStartedWithoutExtrasOpensTheCollagePicker() throws Exception {
        // The null extras are what this test is about, since the gallery is started with nothing
        // but its action.
        CGalleryActivity home = open(CGalleryActivity.class, "cgallery.intent.action.APP", null);
        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_collage);
        assertEquals(CGalleryGridEditorPickerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteShowsInFavouritesAndDetailDeleteMovesItToTheBin() throws Exception {
        // setSelected only changes this copy of the item. keepItems saves it, and because the save
        // runs in the background the test waits until a fresh read shows it.
        ImageItem a = row("a.jpg");
        a.setSelected(true);
        MediaRepository.getInstance().keepItems(a);
        await(() -> row("a.jpg").isSelected());
        CGalleryActivity home = open(CGalleryActivity.class, "cgallery.intent.action.APP", null);
        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_favorites);
        await(() -> count(home, R.id.cgallery_favorite_recyclerView) == 1);

        // The detail screen reads its item and action from a bundle nested under "args" in the
        // extras.
        Bundle args = new Bundle();
        args.putParcelable("args-item", row("a.jpg"));
        args.putInt("args-detail-action", 4);
        Bundle extras = new Bundle();
        extras.putBundle("args", args);
        CGalleryDetailActivity detail = open(CGalleryDetailActivity.class, "cgallery.intent.action.Default", extras);
        detail.findViewById(R.id.cgallery_detail_delete).performClick();
        // Delete asks for confirmation first, so the item only moves to the bin after the positive
        // button is pressed.
        confirm();
        await(() -> row("a.jpg").isTrashed());

        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_recycleBin);
        await(() -> count(home, R.id.cgallery_recycleBin_recyclerView) == 1);

        // A fresh row is read so that the item passed to the screen carries its trashed state.
        args.putParcelable("args-item", row("a.jpg"));
        args.putInt("args-detail-action", 6);
        CGalleryDetailActivity bin = open(CGalleryDetailActivity.class, "cgallery.intent.action.Default", extras);
        bin.findViewById(R.id.cgallery_detail_recovery).performClick();
        confirm();
        await(() -> !row("a.jpg").isTrashed());
    }

    @Test
    public void pickersReturnTheChosenMediaUriOrAlbum() throws Exception {
        MediaItem item = row("a.jpg");
        CGalleryPickerActivity media = open(CGalleryPickerActivity.class, "cgallery.intent.action.MEDIA-PICK", null);
        // onItemClick is called with a null view, so picking does not depend on which view was
        // tapped.
        media.onItemClick(null, item);
        assertEquals(item.getId(), ((MediaItem) shadowOf(media).getResultIntent().getParcelableExtra("key-result-pick-media")).getId());
        CGalleryPickerActivity uri = open(CGalleryPickerActivity.class, "cgallery.intent.action.URI-PICK", null);
        uri.onItemClick(null, item);
        assertEquals(item.getItemUri(), shadowOf(uri).getResultIntent().getData());
        // Bucket 1 is the "Camera" album that add puts every row in.
        AlbumItem camera = MediaRepository.getInstance().getLoader(AlbumClassifier.class).getAlbum(1);
        CGalleryPickerActivity album = open(CGalleryPickerActivity.class, "cgallery.intent.action.ALBUM-PICK", null);
        album.onItemClick(null, camera);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertNotNull(shadowOf(album).getResultIntent().getParcelableExtra("key-result-pick-album"));
    }

    @Test
    public void createAlbumNamesItPicksAnImageAndCopiesIt() throws Exception {
        CGalleryActivity home = open(CGalleryActivity.class, "cgallery.intent.action.APP", null);
        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_createAlbum);
        // The album-name dialog. Confirming it starts the media picker for a result instead of
        // creating anything straight away.
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(nameDialog.getWindow().getDecorView()).setText("Trip");
        confirm();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("cgallery.intent.action.MEDIA-PICK", pick.getAction());
        Intent result = new Intent().putExtra("key-result-pick-media", row("a.jpg"));
        // Hands back a.jpg as the picker would. The gallery then offers a choice, and item 0 is
        // chosen.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        settle();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        await(() -> new File(com.quavitix.lib.cgallery.util.StoragePaths.picturesDir, "Trip/a.jpg").exists());
        // The source file is still in place, so the chosen option copied the image rather than
        // moving it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").exists());
    }

    @Test
    public void detailPagesSharesAndEditsTheItemAndCountsOneOfOne() throws Exception {
        Bundle args = new Bundle();
        args.putParcelable("args-item", row("b.jpg"));
        args.putInt("args-detail-action", 0);
        Bundle extras = new Bundle();
        extras.putBundle("args", args);
        CGalleryDetailActivity detail = open(CGalleryDetailActivity.class, "cgallery.intent.action.Default", extras);
        com.quavitix.lib.cgallery.widget.SlideShowViewPager pager = detail.findViewById(R.id.cgallery_detail_pager2);
        // The pager is ready once it holds both images.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        // Moving to page 0 first makes the move to page 1 a real page change, whichever page the
        // screen opened on, so the counter is redrawn.
        pager.setCurrentItem(0, false);
        settle();
        pager.setCurrentItem(1, false);
        settle();
        assertEquals("2/2", ((android.widget.TextView) detail.findViewById(R.id.cgallery_detail_page_text)).getText().toString());
        // The page counter starts to the right of the title's right edge, so the two never
        // overlap.
        assertTrue(detail.findViewById(R.id.cgallery_detail_page_text).getLeft() > detail.findViewById(R.id.cgallery_detail_toolbar_title).getRight());
        detail.findViewById(R.id.cgallery_detail_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the image's file URI.
        assertEquals(row("b.jpg").getFileUri(app), send.getParcelableExtra(Intent.EXTRA_STREAM));
        detail.findViewById(R.id.cgallery_detail_edit).performClick();
        assertEquals(row("b.jpg").getFileUri(app), shadowOf(detail).getNextStartedActivityForResult().intent.getData());

        // After b.jpg moves into the private folder and the item is taken out of args, the screen
        // opened next holds a single page.
        MediaRepository.getInstance().restoreItems(row("b.jpg"));
        await(() -> row("b.jpg").isInPrivateFolder());
        args.remove("args-item");
        CGalleryDetailActivity one = open(CGalleryDetailActivity.class, "cgallery.intent.action.Default", extras);
        com.quavitix.lib.cgallery.widget.SlideShowViewPager onePager = one.findViewById(R.id.cgallery_detail_pager2);
        await(() -> onePager.getAdapter() != null && onePager.getAdapter().getItemCount() == 1);
        assertEquals("1/1", ((android.widget.TextView) one.findViewById(R.id.cgallery_detail_page_text)).getText().toString());
    }

    /** A minute's video, c.mp4, in the store and the gallery's rows. */
    private MediaItem addVideo() throws Exception {
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "c.mp4", "video/mp4", System.currentTimeMillis());
        MediaRepository.getInstance().refresh(null);
        await(() -> io(() -> dao.findVideoByPath("c.mp4")) != null);
        // Every source the player opens reports 60000 ms, one minute, and a preparation delay of
        // 0, so it is prepared at once. This must be set before videoPage creates the player.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        return io(() -> dao.findVideoByPath("c.mp4"));
    }

    /** A video over 2 GB keeps the size that the store gives it in the gallery's rows. */
    @Test
    public void aVideoOverTwoGigabytesKeepsItsSize() throws Exception {
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "c.mp4", "video/mp4", System.currentTimeMillis());
        android.content.ContentValues size = new android.content.ContentValues();
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the size is only kept if it
        // stays a long from the store to the row. The update has no selection and so changes every
        // video row, of which c.mp4 is the only one.
        size.put("_size", 3_000_000_000L);
        app.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, size, null, null);
        MediaRepository.getInstance().refresh(null);
        await(() -> io(() -> dao.findVideoByPath("c.mp4")) != null);
        assertEquals(3_000_000_000L, io(() -> dao.findVideoByPath("c.mp4")).getSize());
    }

    /** The viewer opened on the video with args, once its player is ready. */
    private CGalleryDetailActivity videoPage(Bundle args) throws Exception {
        Bundle extras = new Bundle();
        extras.putBundle("args", args);
        CGalleryDetailActivity detail = open(CGalleryDetailActivity.class, "cgallery.intent.action.Default", extras);
        // The video indicator shows that the page for the video has been built.
        await(() -> detail.findViewById(R.id.cgallery_detail_video_indicator) != null);
        // the device hands the video view its surface once it shows
        com.quavitix.lib.cgallery.widget.CompatVideoView video = detail.findViewById(R.id.cgallery_detail_video);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), video.getWidth(), video.getHeight());
        // The video only enters a playback state once it has a surface and the player has been
        // prepared.
        await(video::isInPlaybackState);
        return detail;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = com.quavitix.Finger.PHONE)
    public void aFingerOnAVideosPlayControlStartsAndPausesItAndTheControlSaysWhich() throws Exception {
        Bundle args = new Bundle();
        args.putParcelable("args-item", addVideo());
        CGalleryDetailActivity detail = videoPage(args);
        com.quavitix.lib.cgallery.widget.CompatVideoView video = detail.findViewById(R.id.cgallery_detail_video);
        View play = detail.findViewById(R.id.cgallery_detail_video_indicator);
        android.widget.TextView word = detail.findViewById(R.id.cgallery_detail_video_indicator_word);
        // The control says Play before anything is tapped.
        assertEquals(detail.getString(R.string.cgallery_detail_video_play), word.getText().toString());

        com.quavitix.Finger.tap(play);
        assertTrue(video.isPlaying());
        assertEquals(detail.getString(R.string.cgallery_detail_video_pause), word.getText().toString());
        com.quavitix.Finger.tap(play);
        assertFalse(video.isPlaying());
        assertEquals(detail.getString(R.string.cgallery_detail_video_play), word.getText().toString());
        // The taps on the control do not close the screen.
        assertFalse(detail.isFinishing());
    }

    /** A favourite video opened from Favourites: a finger on its play control starts it, and the control says Pause. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = com.quavitix.Finger.PHONE)
    public void aFavouriteVideosPlayControlSaysPauseOnceAFingerStartsIt() throws Exception {
        // The video is made a favourite and the test waits for the change to be saved, as with the
        // image in the favourites test.
        MediaItem video = addVideo();
        video.setSelected(true);
        MediaRepository.getInstance().keepItems(video);
        await(() -> io(() -> dao.findVideoByPath("c.mp4")).isSelected());
        Bundle args = new Bundle();
        args.putParcelable("args-item", io(() -> dao.findVideoByPath("c.mp4")));
        args.putInt("args-detail-action", 4);
        CGalleryDetailActivity detail = videoPage(args);
        android.widget.TextView word = detail.findViewById(R.id.cgallery_detail_video_indicator_word);
        com.quavitix.Finger.tap(detail.findViewById(R.id.cgallery_detail_video_indicator));
        assertEquals(detail.getString(R.string.cgallery_detail_video_pause), word.getText().toString());
        com.quavitix.Finger.tap(detail.findViewById(R.id.cgallery_detail_video_indicator));
        assertEquals(detail.getString(R.string.cgallery_detail_video_play), word.getText().toString());
    }

    @Test
    public void firstPinIsSetWithARecoveryMailThenUnlocksThePrivateAlbum() throws Exception {
        // b.jpg goes to the private folder first, so once the album is unlocked it has exactly one
        // item.
        ImageItem b = row("b.jpg");
        MediaRepository.getInstance().restoreItems(b);
        await(() -> row("b.jpg").isInPrivateFolder());
        CGalleryActivity home = open(CGalleryActivity.class, "cgallery.intent.action.APP", null);
        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_private);
        PinLockView pad = home.findViewById(R.id.cgallery_private_pinLockView);
        View layer = home.findViewById(R.id.cgallery_private_hide_layer);
        assertReadable(home.findViewById(R.id.cgallery_private_setPinCode), layer);
        // Key "1" of the PIN pad must be readable on the same layer as the set-PIN text.
        assertReadable(pad.findViewWithTag("1"), layer);
        assertEquals(layer.getWidth(), pad.getWidth());
        // The first four keys entered set the PIN "1234", after which the email fragment opens
        // over the pad.
        for (String key : new String[]{"1", "2", "3", "4"}) pad.findViewWithTag(key).performClick();
        settle();
        assertCovers(((android.view.ViewGroup) home.findViewById(R.id.cgallery_private_emailFragment)).getChildAt(0));
        View confirm = home.findViewById(R.id.btn_confirm);
        // Both mail fields are filled in with the same address, after which Confirm is enabled.
        assertFalse("no PIN is stored with empty recovery addresses", confirm.isEnabled());
        ((android.widget.EditText) home.findViewById(R.id.cgallery_mail)).setText("me@example.org");
        ((android.widget.EditText) home.findViewById(R.id.cgallery_confirm_mail)).setText("me@example.org");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        settle();
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // The PIN and the recovery address are stored only after Confirm is pressed.
        assertEquals("1234", prefs.getString("key_prefs_private_password", null));
        assertEquals("me@example.org", prefs.getString("key_prefs_retrieve_pwd_email", null));

        // Popping the back stack leaves the private album. Opening it again must show the lock
        // layer, and entering the stored PIN hides it.
        home.getSupportFragmentManager().popBackStackImmediate();
        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_private);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cgallery_private_hide_layer).getVisibility());
        pad = home.findViewById(R.id.cgallery_private_pinLockView);
        for (String key : new String[]{"1", "2", "3", "4"}) pad.findViewWithTag(key).performClick();
        settle();
        assertEquals(View.GONE, home.findViewById(R.id.cgallery_private_hide_layer).getVisibility());
        await(() -> count(home, R.id.cgallery_private_recyclerView) == 1);
    }

    @Test
    public void screensOverTheGalleryHideItAndTheSelectBarSharesItsWidth() throws Exception {
        CGalleryActivity home = open(CGalleryActivity.class, "cgallery.intent.action.APP", null);
        androidx.fragment.app.FragmentManager fragments = home.getSupportFragmentManager();
        com.quavitix.lib.cgallery.fragments.GalleryMainFragment main =
                (com.quavitix.lib.cgallery.fragments.GalleryMainFragment) fragments.findFragmentById(R.id.cgallery_main_fragment_container);
        // Opens the Camera album the way a tap on its row in the main fragment would.
        main.onItemClick(null, MediaRepository.getInstance().getLoader(AlbumClassifier.class).getAlbum(1));
        settle();
        // The value 0 stands for the album screen opened above. Each of the other values opens its
        // screen from the menu. Every screen is checked to cover the gallery and is then popped.
        for (int item : new int[]{0, R.id.cgallery_action_favorites, R.id.cgallery_action_private, R.id.cgallery_action_recycleBin}) {
            if (item != 0) menu(home, R.id.cgallery_main_toolbar, item); // 0: the album opened above
            assertCovers(fragments.findFragmentById(R.id.cgallery_main_fragment_container).getView());
            fragments.popBackStackImmediate();
        }
        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_select);
        View bar = home.findViewById(R.id.cgallery_main_bottom_selected);
        for (int button : new int[]{R.id.cgallery_ui_selected_share, R.id.cgallery_ui_selected_delete, R.id.cgallery_ui_selected_edit}) {
            // Each of the three buttons takes a third of the bar, give or take 1 px for integer
            // rounding. For example, a 1081 px bar gives 1081 / 3 = 360, with buttons of 360, 360
            // and 361.
            assertTrue(Math.abs(bar.findViewById(button).getWidth() - bar.getWidth() / 3) <= 1);
        }
    }

    @Test
    public void multiPickReturnsThePickedUris() throws Exception {
        CGalleryGridEditorPickerActivity picker = open(CGalleryGridEditorPickerActivity.class, "cgallery.intent.action.MULTI-PICK", null);
        // Next stays disabled until something is picked.
        assertFalse(picker.findViewById(R.id.cgallery_multi_next).isEnabled());
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            MediaItem item = row(name);
            picker.onItemClick(new ImageView(picker), item);
            // Moves the main looper's clock on by one second, so that work posted with a delay
            // after a pick also runs.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        picker.findViewById(R.id.cgallery_multi_next).performClick();
        ArrayList<android.net.Uri> uris = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("result_multi_pick");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, uris.size());
    }

    @Test
    public void builderOpensThePickerWithItsOptionsAndPermissionGateForwardsTheAppAction() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CGallery.Builder builder = new CGallery.Builder(host, "cgallery.intent.action.MEDIA-PICK");
        builder.setMediaType(1);
        builder.setMaxPicked(1);
        builder.setRequestCode(7);
        // launch starts the picker for the action given to the Builder. The media type and the
        // maximum number of picks are passed on as extras.
        builder.build().launch();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals("com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity", pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("key-media-type", 0));
        assertEquals(1, pick.getIntExtra("key-max-picked", 0));

        // Storage permissions were granted in boot, so the gate forwards the APP action straight
        // to the gallery.
        PermissionActivity gate = open(PermissionActivity.class, "cgallery.intent.action.APP", null);
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals("cgallery.intent.action.APP", next.getAction());
        assertEquals(CGalleryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void zoomPreviewReturnsTheItemWithItsPickedBoxTicked() throws Exception {
        Bundle extras = new Bundle();
        extras.putParcelable("args-item", row("a.jpg"));
        com.quavitix.lib.cgallery.activitys.CGalleryPickerZoomActivity zoom =
                open(com.quavitix.lib.cgallery.activitys.CGalleryPickerZoomActivity.class, Intent.ACTION_VIEW, extras);
        zoom.findViewById(R.id.cgallery_picker_zoom_check).performClick();
        // Going back returns the item with the ticked box as the result.
        zoom.onBackPressed();
        Intent result = shadowOf(zoom).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(zoom).getResultCode());
        assertTrue(result.getBooleanExtra("key-item-picked", false));
        assertEquals(row("a.jpg").getId(), ((MediaItem) result.getParcelableExtra("args-item")).getId());
    }

    @Test
    public void videoEditPickerReturnsPathsUrisAndTypesInStripOrder() throws Exception {
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "c.mp4", "video/mp4", System.currentTimeMillis());
        MediaRepository.getInstance().refresh(null);
        await(() -> io(() -> dao.findVideoByPath("c.mp4")) != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is built from the intent the Builder started, so it gets the same action and
        // extras.
        new CGallery.Builder(host, "cgallery.intent.action.VIDEO-EDIT").build().launch();
        Intent launched = shadowOf(host).getNextStartedActivity();
        com.quavitix.lib.cgallery.activitys.CGalleryVideoEditPickerActivity picker = Robolectric.buildActivity(
                com.quavitix.lib.cgallery.activitys.CGalleryVideoEditPickerActivity.class, launched).setup().get();
        settle();
        assertFalse(picker.findViewById(R.id.cgallery_multi_next).isEnabled());
        MediaItem video = io(() -> dao.findVideoByPath("c.mp4"));
        // The video is picked first and the image second. All three lists in the result must
        // follow that order.
        for (MediaItem item : new MediaItem[]{video, row("a.jpg")}) {
            picker.onItemClick(new ImageView(picker), item);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        picker.findViewById(R.id.cgallery_multi_next).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(java.util.Arrays.asList(video.getFilePath(), row("a.jpg").getFilePath()),
                result.getStringArrayListExtra("key-video-edit-picker-paths"));
        assertEquals(video.getItemUri(), result.getParcelableArrayListExtra("key-video-edit-picker-uris").get(0));
        assertEquals(java.util.Arrays.asList("video/mp4", "image/jpeg"), result.getStringArrayListExtra("key-video-edit-picker-types"));
    }

    /** The external-storage documents provider over the test's storage: queries a document's type and flags, creates folders. */
    public static class FakeDocuments extends android.content.ContentProvider {
        private static File file(android.net.Uri uri) {
            String id = android.provider.DocumentsContract.getDocumentId(uri);
            return new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1));
        }

        @Override public boolean onCreate() { return true; }

        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every row reports FLAG_DIR_SUPPORTS_CREATE. The MIME type is the directory type
                // only when the mapped file is a folder. Other columns are null.
                if ("mime_type".equals(projection[i])) row[i] = file(uri).isDirectory() ? "vnd.android.document/directory" : "*/*";
                if ("flags".equals(projection[i])) row[i] = android.provider.DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE;
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Every call is handled as a document creation: it reads the parent from "uri" and the
         * name from "_display_name", and returns the new URI under "uri". These keys match what
         * DocumentsContract.createDocument sends and reads back.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            android.net.Uri parent = extras.getParcelable("uri");
            String id = android.provider.DocumentsContract.getDocumentId(parent);
            // A slash goes in unless the parent is a root. For example, "primary:" + "A" gives
            // "primary:A", and "primary:A" + "B" gives "primary:A/B".
            String child = id + (id.endsWith(":") ? "" : "/") + extras.getString("_display_name");
            android.net.Uri uri = android.provider.DocumentsContract.buildDocumentUriUsingTree(parent, child);
            file(uri).mkdirs();
            Bundle out = new Bundle();
            out.putParcelable("uri", uri);
            return out;
        }

        /**
         * The remaining provider methods are not used here and return neutral values.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void storageTreeGrantMakesTheHiddenFoldersAndKeepsTheTree() throws Exception {
        Robolectric.setupContentProvider(FakeDocuments.class, "com.android.externalstorage.documents");
        // A tree over the whole primary storage, the kind of URI the system returns after the user
        // grants a storage folder.
        android.net.Uri tree = android.provider.DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:");
        CGalleryActivity home = open(CGalleryActivity.class, "cgallery.intent.action.APP", null);
        menu(home, R.id.cgallery_main_toolbar, R.id.cgallery_action_recycleBin);
        androidx.fragment.app.Fragment bin = home.getSupportFragmentManager().findFragmentById(R.id.cgallery_main_fragment_container);
        File hidden = new File(Environment.getExternalStorageDirectory(), com.quavitix.lib.cgallery.util.StoragePaths.folderName + "/.nomedia");
        // File.delete only removes empty folders, so the children go first, then .nomedia itself
        // (the "" entry), and then its parent.
        for (String dir : new String[]{".private", ".recyclerBin", ""}) new File(hidden, dir).delete();
        hidden.getParentFile().delete(); // as on a device where the app cannot make them itself
        // The tree is delivered to the bin fragment as the result of a request with code 1. The
        // fragment must create both hidden folders through the provider, point privateDir at them
        // and save the tree.
        bin.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(new File(hidden, ".private").isDirectory());
        assertTrue(new File(hidden, ".recyclerBin").isDirectory());
        assertEquals(new File(hidden, ".private").getAbsolutePath(), com.quavitix.lib.cgallery.util.StoragePaths.privateDir);
        assertEquals(tree.toString(), android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("root_uri", null));
    }

    /** The row of the album named name in the list, its name shown on the window (not 0 px wide). */
    private static View albumRow(RecyclerView albums, String name) {
        for (int i = 0; i < albums.getChildCount(); i++) {
            android.widget.TextView title = albums.getChildAt(i).findViewById(R.id.cgallery_album_item_title);
            if (name.equals(title.getText().toString())) {
                com.quavitix.Finger.centre(title);
                com.quavitix.Finger.centre(albums.getChildAt(i).findViewById(R.id.cgallery_album_item_count));
                return albums.getChildAt(i);
            }
        }
        throw new AssertionError("no album row named " + name);
    }

    /** With photos in two albums the multi picker's rows show their names; three picks, Remove on one in the strip, and Next returns the two left. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = com.quavitix.Finger.PHONE)
    public void multiPickerNamesTheAlbumsAndItsStripsRemoveLeavesTheOtherPicksForNext() throws Exception {
        // c.jpg and d.jpg are older than b.jpg, so the grid's order runs a, b, c, d by time taken.
        addImage("c.jpg", System.currentTimeMillis() - 2000);
        addImage("d.jpg", System.currentTimeMillis() - 3000);
        android.content.ContentValues trip = new android.content.ContentValues();
        trip.put("bucket_id", 2);
        trip.put("bucket_display_name", "Trip");
        // Moves only c.jpg into bucket 2, "Trip", which leaves a, b and d in "Camera".
        app.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, trip, "_display_name = ?", new String[]{"c.jpg"});
        MediaRepository.getInstance().refresh(null);
        await(() -> MediaRepository.getInstance().getLoader(AlbumClassifier.class).getAlbum(2) != null);

        CGalleryGridEditorPickerActivity picker = open(CGalleryGridEditorPickerActivity.class, "cgallery.intent.action.MULTI-PICK", null);
        RecyclerView albums = picker.findViewById(R.id.cgallery_album_recycler_view);
        await(() -> albums.getChildCount() == 2);
        // This call only checks that the Trip row shows its name. The row it returns is not used.
        albumRow(albums, "Trip");
        com.quavitix.Finger.tap(albumRow(albums, "Camera"));
        settle();
        RecyclerView grid = picker.findViewById(R.id.cgallery_album_children_recyclerView);
        // The three Camera images are shown.
        await(() -> grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            com.quavitix.Finger.tap(grid.getChildAt(i).findViewById(R.id.cgallery_image_thumb));
            settle();
        }
        RecyclerView strip = picker.findViewById(R.id.cgallery_grid_picker_list);
        assertEquals(3, strip.getChildCount());
        // The first item in the strip is the first one picked, a.jpg, and each strip row is tagged
        // with its item's ID.
        assertEquals(String.valueOf(row("a.jpg").getId()), strip.getChildAt(0).getTag());

        com.quavitix.Finger.tap(strip.getChildAt(0).findViewById(R.id.cgallery_multi_picker_remove));
        settle();
        assertEquals(2, strip.getAdapter().getItemCount());
        // After a.jpg is removed, Next returns the other two picks in the order they were picked.
        com.quavitix.Finger.tap(picker.findViewById(R.id.cgallery_multi_next));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(java.util.Arrays.asList(row("b.jpg").getItemUri(), row("d.jpg").getItemUri()),
                shadowOf(picker).getResultIntent().getParcelableArrayListExtra("result_multi_pick"));
    }
}
