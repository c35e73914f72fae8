/*
 * Static hub for the ad layer. init and prepare fetch the promotion app list off the main thread;
 * onAppListParsed stores its switches and update notice and hands its apps to the registered
 * screen; the screens then read the switches and the gift list through the getters. The ad-removal
 * and share-reward flags live in AdSettings and survive restarts. The listener, gift list, pending
 * update and rotation index are process memory only. init must come before prepare, or prepare
 * does nothing.
 */
package net.quavitix.android.xmlparser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.ads.consent.ConsentInformation;

import java.util.ArrayList;

import net.quavitix.android.xmlparser.ads.AdManager;
import net.quavitix.android.xmlparser.application.AbstractApplication;
import net.quavitix.android.xmlparser.dialog.DialogFactory;
import net.quavitix.android.xmlparser.dialog.ResultCallback;
import net.quavitix.android.xmlparser.update.UpdateResult;
import net.quavitix.android.xmlparser.util.AppDataCleaner;
import net.quavitix.android.xmlparser.view.GiftSwitchView;
import net.quavitix.promotionsdk.R;

/**
 * The ad and promotion switches, and the recommended-app list the screens share.
 * <p>
 * Switches (preference file of {@link AdSettings}): "is_remove_ads" (the user removed the ads),
 * "is_first_launch" (privacy not yet accepted), "is_gift_enabled" and "is_recommend_enabled"
 * (written from the app list), "share_reward_count" (shares still needed to remove the ads).
 */
public class AdStatusUtil {
    static final String KEY_REMOVE_ADS = "is_remove_ads";
    static final String KEY_FIRST_LAUNCH = "is_first_launch";
    static final String KEY_GIFT = "is_gift_enabled";
    static final String KEY_RECOMMEND = "is_recommend_enabled";
    static final String KEY_REWARD = "share_reward_count";
    static final int REWARD_SHARES = 3;

    /**
     * Only one screen is registered at a time: init replaces it and release clears it.
     */
    private static ViewStateListener listener;
    private static String appListPath;
    /**
     * Never null, because setGiftItems turns null into an empty list, so update and bindGiftMenu
     * can read it directly.
     */
    private static ArrayList<GiftItem> giftItems = new ArrayList<>();
    static UpdateResult pendingUpdate;
    private static int recommendIndex;

    /**
     * Sets the screen that receives the recommended apps and the path of the app list on the
     * promotion server; prepare then fetches it.
     */
    public static void init(Activity activity, ViewStateListener stateListener, String xmlPath) {
        listener = stateListener;
        appListPath = xmlPath;
    }

    /**
     * Fetches and parses the app list in the background; the result comes to the listener on the
     * main thread.
     */
    public static void prepare(Activity activity) {
        // Without a path from init nothing is fetched. The application context keeps the
        // background thread from holding the activity.
        if (appListPath != null) {
            new Thread(new AppListTask(activity.getApplicationContext(), appListPath)).start();
        }
    }

    /**
     * Applies a parsed app list: its switches, its update notice, then the listener gets its apps.
     */
    static void onAppListParsed(Context context, AppListParser.Result result) {
        // The switches are written to preferences, so they apply on later launches even before a
        // new fetch finishes.
        AdSettings.putBoolean(context, KEY_GIFT, result.giftEnabled);
        AdSettings.putBoolean(context, KEY_RECOMMEND, result.recommendEnabled);
        // A list without a newer version keeps an earlier pending notice rather than clearing it.
        if (result.update != null) {
            pendingUpdate = result.update;
        }
        // The items go only to the listener; giftItems stays as it was until setGiftItems is
        // called. After release the switches are still saved but the apps are dropped.
        if (listener != null) {
            listener.onGiftItemsLoaded(result.items);
        }
    }

    /**
     * The screen is going away: parsed lists are no longer delivered to it.
     */
    public static void release() {
        listener = null;
    }

    public static void onStart(Activity activity) {
        AdManager.getInstance().preload(activity);
    }

    public static void onActivityResume(Activity activity) {
        AdManager.getInstance().showOwedAd();
    }

    public static boolean hasPendingUpdate() {
        return pendingUpdate != null;
    }

    /**
     * Shows the update notice once.
     */
    public static void applyPendingUpdate(Activity activity) {
        // Expects a notice to be pending, as hasPendingUpdate reports. Clearing it afterwards
        // makes each parsed notice show once.
        DialogFactory.createDialog(activity, pendingUpdate).show();
        pendingUpdate = null;
    }

    public static void setGiftItems(ArrayList<GiftItem> items) {
        // The given list is kept, not copied, so later changes the caller makes to it show up
        // here.
        giftItems = items == null ? new ArrayList<GiftItem>() : items;
    }

    public static ArrayList<GiftItem> getGiftItems() {
        return giftItems;
    }

    /**
     * Fills the recommend slot with the next recommended app (icon and name; a tap opens its store
     * page), or hides it when recommending is off or there is no app.
     */
    public static void update(Activity activity, RelativeLayout slot, ImageView icon, TextView name) {
        if (!isRecommendEnabled(activity) || giftItems.isEmpty()) {
            slot.setVisibility(View.GONE);
            return;
        }
        // The index is static, so it rotates across all slots and screens. Example with 3 apps:
        // successive calls show apps 0, 1, 2, 0.
        final GiftItem item = giftItems.get(recommendIndex++ % giftItems.size());
        slot.setVisibility(View.VISIBLE);
        name.setText(item.name);
        Glide.with(activity).load(item.iconUrl).placeholder(R.drawable.promotion_app_icon).into(icon);
        slot.setOnClickListener(new OpenStoreClickListener(item.packageName));
    }

    /**
     * Puts the switching gift icon into the menu item (hidden when gifts are off); a tap on either
     * opens the gift screen. The menu item may be null when the icon stands in a layout.
     */
    public static void bindGiftMenu(Activity activity, MenuItem menuItem, GiftSwitchView giftView) {
        // Read from preferences on each call, so a list parsed since the last bind takes effect at
        // the next one.
        boolean enabled = isGiftEnabled(activity);
        // With no menu item the caller owns the gift view's visibility; the view is filled and
        // made clickable either way.
        if (menuItem != null) {
            menuItem.setActionView(giftView);
            menuItem.setVisible(enabled);
        }
        giftView.setItems(giftItems);
        giftView.setOnClickListener(new OpenGiftClickListener(activity));
    }

    public static boolean isGiftEnabled(Context context) {
        // Gifts count as on until a parsed list turns them off.
        return AdSettings.getBoolean(context, KEY_GIFT, true);
    }

    public static boolean isRecommendEnabled(Context context) {
        // Recommending needs both switches, so gift=false also hides the recommend slot.
        return isGiftEnabled(context) && AdSettings.getBoolean(context, KEY_RECOMMEND, true);
    }

    /**
     * The user removed the ads (home screen, share reward).
     */
    public static boolean isAdRemoved(Context context) {
        return AdSettings.getBoolean(context, KEY_REMOVE_ADS, false);
    }

    /**
     * No ad may load or show: the ads were removed, or the application turned its promotion off.
     */
    public static boolean isAdDisabled(Context context) {
        if (isAdRemoved(context)) {
            return true;
        }
        Context app = context.getApplicationContext();
        // Only an AbstractApplication can turn promotion off; with any other application class,
        // only ad removal disables ads.
        return app instanceof AbstractApplication && !((AbstractApplication) app).isPromotionEnabled();
    }

    /**
     * Full-screen ads wait until the privacy notice has been accepted, and never show while ads are
     * disabled.
     */
    public static boolean shouldSkipAd(Context context) {
        return isAdDisabled(context) || isFirstLaunch(context);
    }

    /**
     * The app-open ad never covers the first launch's privacy notice.
     */
    public static boolean shouldSkipAppOpenAd(Context context) {
        // Unlike shouldSkipAd, this does not check isAdDisabled.
        return isFirstLaunch(context);
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch(false) is stored.
        return AdSettings.getBoolean(context, KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        AdSettings.putBoolean(context, KEY_FIRST_LAUNCH, firstLaunch);
    }

    /**
     * Shares still needed before the ads are removed.
     */
    public static int getRewardCount() {
        // Reads through the application from AbstractApplication, so it needs no context argument;
        // before any share it returns REWARD_SHARES.
        return AdSettings.getInt(AbstractApplication.getApplication(), KEY_REWARD, REWARD_SHARES);
    }

    public static boolean isShareRewardFinished() {
        return getRewardCount() <= 0;
    }

    /**
     * Counts one share of the app; the last needed share removes the ads. Returns true when this
     * share did so.
     */
    public static boolean countShare(Context context) {
        // Trace from a fresh install: shares leave 2, then 1, then 0, and that third share removes
        // the ads and returns true. A fourth share finds 0, computes -1, stores 0 again and
        // returns false, so only the share that reaches zero reports it.
        int left = AdSettings.getInt(context, KEY_REWARD, REWARD_SHARES) - 1;
        AdSettings.putInt(context, KEY_REWARD, Math.max(left, 0));
        if (left == 0) {
            AdSettings.putBoolean(context, KEY_REMOVE_ADS, true);
            return true;
        }
        return false;
    }

    /**
     * Opens this app's store page for a rating.
     */
    public static void openRating(Activity activity) {
        AppDataCleaner.openPackage(activity, activity.getPackageName());
    }

    /**
     * Asks the consent SDK whether the user is in the EEA (or the location is unknown) and hands
     * the answer to the callback.
     */
    public static void checkConsent(Activity activity, ResultCallback callback) {
        ConsentInformation information = ConsentInformation.getInstance(activity);
        // The activity's application is cast to AbstractApplication for its publisher ids, so this
        // works only in such an application. The answer arrives later through
        // ConsentCheckListener.
        information.requestConsentInfoUpdate(((AbstractApplication) activity.getApplication()).getPublisherIds(),
                new ConsentCheckListener(information, callback));
    }
}
