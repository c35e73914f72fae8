/*
 * Serves a promotion XML from a temporary folder named by the promotion.server.dir property, has
 * AdStatusUtil fetch and parse it, and checks the resulting gift list, the gift and recommend
 * switches, and the pending update offer. fetch must run before GiftActivity is built, since the
 * activity lists the items that fetch's callback stored with setGiftItems. tearDown clears the
 * property and AdStatusUtil's static state so each test starts empty.
 */
package net.quavitix.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.quavitix.promotionsdk.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GiftScreenTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("promotion.server.dir");
        AdStatusUtil.release();
        AdStatusUtil.setGiftItems(null);
        // pendingUpdate is static and reset directly so an update found in one test isn't offered
        // in the next.
        AdStatusUtil.pendingUpdate = null;
    }

    /** Serves the XML as V2/PhotoAppList.xml, lets the home screen fetch it, returns what it got. */
    private ArrayList<GiftItem> fetch(Activity home, String xml) throws Exception {
        File list = new File(server.getRoot(), "V2/PhotoAppList.xml");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        System.setProperty("promotion.server.dir", server.getRoot().getPath());

        final ArrayList<ArrayList<GiftItem>> got = new ArrayList<>();
        // The callback stores the parsed list as the home screen does and records it so the test
        // can wait for it.
        AdStatusUtil.init(home, gifts -> {
            AdStatusUtil.setGiftItems(gifts);
            got.add(gifts);
        }, "V2/PhotoAppList.xml");
        // prepare starts the fetch; the loop waits up to 250 passes of 20 ms, about 5 s of real
        // time, draining the main looper so the callback can run.
        AdStatusUtil.prepare(home);
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback is expected per fetch.
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void giftScreenListsTheAppsOfTheServedList() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        fetch(home, "<promotion>"
                + "<app package='com.example.notes' name='Quick Notes' description='Notes' icon=''/>"
                + "<app package='com.example.music' name='Music Player' description='Music' icon=''/>"
                + "</promotion>");

        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
        ListView list = gift.findViewById(R.id.promotion_gift_list);

        assertEquals(2, list.getAdapter().getCount());
        // Row 1's view is built straight from the adapter, so no layout pass is needed.
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.promotion_gift_name);
        assertEquals("Music Player", name.getText().toString());
        assertTrue(AdStatusUtil.isGiftEnabled(home));
    }

    @Test
    public void installedAppsAndIncompleteEntriesAreLeftOutAndSwitchesAreKept() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(home.getPackageManager()).installPackage(installed);

        // Of four entries the installed app, this app itself and the one without a name are
        // dropped, leaving com.example.new; the root's gift and recommend attributes set the
        // switches.
        ArrayList<GiftItem> gifts = fetch(home, "<promotion gift='true' recommend='false'>"
                + "<app package='com.example.installed' name='Installed'/>"
                + "<app package='" + home.getPackageName() + "' name='This app'/>"
                + "<app package='com.example.noname'/>"
                + "<app package='com.example.new' name='New App'/>"
                + "</promotion>");

        assertEquals(1, gifts.size());
        assertEquals("com.example.new", gifts.get(0).packageName);
        assertTrue(AdStatusUtil.isGiftEnabled(home));
        assertFalse(AdStatusUtil.isRecommendEnabled(home));
    }

    @Test
    public void aNewerVersionInTheListOffersTheStorePageOfTheNewPackage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Version 99 counts as newer than this app, so moving to com.example.next becomes a
        // pending update.
        fetch(home, "<promotion><update version='99' package='com.example.next' message='Moved'/></promotion>");
        assertTrue(AdStatusUtil.hasPendingUpdate());

        // The offer is a dialog; its positive button opens the store page of the new package and
        // clears the pending update.
        AdStatusUtil.applyPendingUpdate(home);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.example.next", store.getDataString());
        assertFalse(AdStatusUtil.hasPendingUpdate());
    }

    @Test
    public void anOlderVersionInTheListIsNoUpdate() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Version 0 is not newer, so nothing becomes pending.
        fetch(home, "<promotion><update version='0' package='' message='Old'/></promotion>");
        assertFalse(AdStatusUtil.hasPendingUpdate());
    }
}
