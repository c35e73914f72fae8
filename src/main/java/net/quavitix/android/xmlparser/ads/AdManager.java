/*
 * A process-wide singleton that keeps the ad switches and counters in memory. init stores the
 * switches, then the full-screen path runs preload into ConsentManager.fetchAd, and isAdReady into
 * showAd, which starts AdPresentationActivity. AdFinishWatcher and the click counter build on
 * showAd. The content-ad path keeps a weak reference to the last container so stop can empty it.
 */
package net.quavitix.android.xmlparser.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import net.quavitix.android.xmlparser.AdConfig;
import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.ParserCallback;
import net.quavitix.android.xmlparser.activity.AdPresentationActivity;
import net.quavitix.android.xmlparser.application.AbstractApplication;
import net.quavitix.promotionsdk.R;

/**
 * Entry point of the ad layer. Full-screen ads are the app-open ads of the application's
 * ConsentManager (present only when native key 4329 gives a unit id); content ads are loaded into
 * a container with the unit ids behind keys 4324-4326. Nothing loads or shows while
 * AdStatusUtil.isAdDisabled is true.
 */
public class AdManager {

    /** Every this many recorded clicks an ad is owed, shown when the screen resumes. */
    static final int CLICKS_PER_AD = 3;

    /**
     * Created lazily under the class lock. The instance fields themselves are read and written
     * without any locking.
     */
    private static AdManager instance;

    private int adStyle = 4;
    /**
     * The master switch set by init. preload, isEnabled and loadAd check it, and it stays true
     * until init sets it otherwise.
     */
    private boolean enabled = true;
    private boolean adShown;
    private int clickCount;
    boolean adOwed;
    /**
     * Weak so a destroyed screen's container can be collected. isRunning and stop treat a cleared
     * reference the same as no container.
     */
    private WeakReference<ViewGroup> adContainer;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Called by the launcher: keeps the ad style and switch, and starts fetching a full-screen ad.
     */
    public void init(Activity activity, int adStyle, boolean enabled) {
        this.adStyle = adStyle;
        this.enabled = enabled;
        preload(activity);
    }

    /**
     * Fetches a full-screen ad if none is cached and ads are allowed.
     */
    public void preload(Context context) {
        // With no helper from AbstractApplication, full-screen ads are never fetched.
        ConsentManager helper = AbstractApplication.getPromotionHelper();
        if (helper == null || !enabled) {
            return;
        }
        // The application context is passed on rather than the caller's, so the fetch does not
        // hold on to the calling activity.
        Context appContext = context.getApplicationContext();
        helper.fetchAd(appContext, ConsentInformation.getInstance(appContext).getConsentStatus());
    }

    public boolean isEnabled() {
        Application app = AbstractApplication.getApplication();
        // Three conditions: the init switch, an application being present, and the disable flag
        // read through AdStatusUtil. A missing application reads as disabled.
        return enabled && app != null && !AdStatusUtil.isAdDisabled(app);
    }

    public boolean isAdReady() {
        ConsentManager helper = AbstractApplication.getPromotionHelper();
        return helper != null && isEnabled() && helper.isAdAvailable();
    }

    /**
     * Shows the cached full-screen ad. Returns false when none is ready or ads are off.
     */
    public boolean showAd() {
        if (!isAdReady()) {
            return false;
        }
        Application app = AbstractApplication.getApplication();
        // The flag is raised on AbstractApplication, not on this instance's adShown field, before
        // the ad screen starts.
        AbstractApplication.adShown = true;
        Intent intent = new Intent(app, AdPresentationActivity.class);
        // NEW_TASK is needed because the start goes through the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        return true;
    }

    /**
     * Like showAd; the callback runs once the ad screen is gone. Returns false, without calling
     * back, when no ad was shown.
     */
    public boolean showAdWithCallback(FinishCallback callback) {
        if (!showAd()) {
            return false;
        }
        Application app = AbstractApplication.getApplication();
        // The watcher removes itself once the ad screen is destroyed, so each successful call adds
        // exactly one short-lived registration.
        app.registerActivityLifecycleCallbacks(new AdFinishWatcher(app, callback));
        return true;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    /**
     * Counts a tap on a feature; every CLICKS_PER_AD taps an ad is owed and shown by
     * showOwedAd when the calling screen comes back.
     */
    public void recordClick() {
        // With CLICKS_PER_AD 3, clicks 3, 6 and 9 set adOwed. adOwed is a flag, so owed ads do not
        // stack: two thresholds passed before a show still give one ad.
        clickCount++;
        if (clickCount % CLICKS_PER_AD == 0) {
            adOwed = true;
        }
    }

    /**
     * Shows the ad owed by recordClick, if any and if one is ready.
     */
    public void showOwedAd() {
        // adOwed is cleared only when showAd really started the screen, so an owed ad waits until
        // one is ready.
        if (adOwed && showAd()) {
            adOwed = false;
        }
    }

    /**
     * Loads a content ad of the given style (1 small, 2 big, 3 cover) into the container; the ad
     * view replaces the container's children once it has loaded. Nothing happens while ads are
     * disabled or when no unit id comes from the native side.
     */
    public void loadAd(Context context, ViewGroup container, int adStyle) {
        // Here the disable flag is read through the given context rather than through
        // AbstractApplication.
        if (!enabled || AdStatusUtil.isAdDisabled(context)) {
            return;
        }
        // Only the value behind 4324 decides whether a load starts.
        if (TextUtils.isEmpty(AbstractApplication.get(4324))) {
            return;
        }
        adContainer = new WeakReference<>(container);
        // The request starts on platform 0, with no keywords and a fresh AdConfig. A failure there
        // moves on through ContentAdListener.
        NativeContentAds.createNativeContentAd(context, container,
                ConsentInformation.getInstance(context).getConsentStatus(), adStyle, 0, null,
                new AdConfig());
    }

    /**
     * True while a container holds a content ad loaded by loadAd.
     */
    public boolean isRunning() {
        // Only the weak reference is checked. It is set as soon as loadAd starts a request, and
        // cleared by stop or when the container is collected.
        return adContainer != null && adContainer.get() != null;
    }

    /**
     * Takes the content ad out of its container.
     */
    public void stop() {
        ViewGroup container = adContainer == null ? null : adContainer.get();
        if (container != null) {
            container.removeAllViews();
        }
        // Clearing the reference makes isRunning false even when the container was already gone.
        adContainer = null;
    }

    /**
     * Offers to remove the ads for shares of the app: each accepted prompt opens the share sheet
     * and counts one share; when the reward count is used up the ads are removed and the callback
     * runs.
     */
    public void showPrompt(Activity activity, ParserCallback callback) {
        // The count is read when the dialog is built, so the message shows the value before this
        // share is counted.
        int left = AdStatusUtil.getRewardCount();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.promotion_remove_ads)
                .setMessage(activity.getString(R.string.promotion_remove_ads_message, left))
                .setPositiveButton(R.string.promotion_share, new SharePromptListener(activity, callback))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The hashed id of this device, as the consent SDK wants it for addTestDevice (the debug
     * geography applies to test devices only): MD5 of ANDROID_ID, upper case.
     */
    public String getConsentParameter(Context context) {
        // ANDROID_ID can be null. String.valueOf then hashes the text "null" instead of throwing.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(String.valueOf(androidId).getBytes());
            // A BigInteger with signum 1 reads the 16 digest bytes as a positive number. %032X
            // pads with leading zeros, so a digest whose first byte is 0x0A still yields 32 hex
            // digits, starting "0A".
            return String.format(Locale.US, "%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
