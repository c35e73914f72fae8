/*
 * Robolectric tests of the ad switches stored through AdSettings and read back through
 * AdStatusUtil, and of AdManager and the recommend slot that obey them. A first launch and the
 * is_remove_ads switch each make ads skipped, while is_recommend_enabled set to false hides the
 * recommend slot. Each test builds a bare Activity, writes the switches, then calls the code under
 * test.
 */
package net.quavitix.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quavitix.android.xmlparser.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdSwitchesTest {

    @Test
    public void noAdLoadsOnceTheHomeScreenRemovedTheAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The switch is written before loadAd, which must then add no view and leave the manager
        // not running.
        AdSettings.putBoolean(activity, "is_remove_ads", true);
        FrameLayout container = new FrameLayout(activity);

        // with the switch off, the native key lookup (which fails without the library) is never reached
        AdManager.getInstance().loadAd(activity, container, 2);

        assertEquals(0, container.getChildCount());
        assertFalse(AdManager.getInstance().isRunning());
        assertTrue(AdStatusUtil.isAdDisabled(activity));
    }

    @Test
    public void adsWaitForThePrivacyNoticeAndFollowTheRemoveSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh install counts as a first launch, and every ad is skipped until that flag is
        // cleared.
        assertTrue(AdStatusUtil.isFirstLaunch(activity));
        assertTrue(AdStatusUtil.shouldSkipAd(activity));
        assertTrue(AdStatusUtil.shouldSkipAppOpenAd(activity));

        AdStatusUtil.setFirstLaunch(activity, false);
        assertFalse(AdStatusUtil.shouldSkipAd(activity));
        assertFalse(AdStatusUtil.shouldSkipAppOpenAd(activity));

        // Removing ads skips them again even after the first launch is over.
        AdSettings.putBoolean(activity, "is_remove_ads", true);
        assertTrue(AdStatusUtil.shouldSkipAd(activity));
        assertTrue(AdStatusUtil.isAdRemoved(activity));
    }

    @Test
    public void recommendSlotShowsTheAppsInTurnUntilRecommendingIsOff() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout slot = new RelativeLayout(home);
        ImageView icon = new ImageView(home);
        TextView name = new TextView(home);
        ArrayList<GiftItem> gifts = new ArrayList<>();
        gifts.add(new GiftItem("com.example.a", "App A", "", ""));
        gifts.add(new GiftItem("com.example.b", "App B", "", ""));
        // With two gift items, a second update must show a different app than the first.
        AdStatusUtil.setGiftItems(gifts);

        AdStatusUtil.update(home, slot, icon, name);
        String first = name.getText().toString();
        AdStatusUtil.update(home, slot, icon, name);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertNotEquals(first, name.getText().toString());

        AdSettings.putBoolean(home, "is_recommend_enabled", false);
        AdStatusUtil.update(home, slot, icon, name);
        assertEquals(View.GONE, slot.getVisibility());
        // The gift list is static in AdStatusUtil, so it is cleared to keep it out of other tests.
        AdStatusUtil.setGiftItems(null);
    }
}
