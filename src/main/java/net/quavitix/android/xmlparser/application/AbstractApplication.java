/*
 * Sets up the process-wide application object. onCreate loads the native library, publishes itself
 * through static fields, and checks a native key lookup; when that lookup is non-empty it creates
 * the shared ConsentManager, registers a process lifecycle observer and starts a consent request.
 * Each process start then reaches showPromotion through that observer. showPromotion either
 * launches AdPresentationActivity, only while adShown is false, or refreshes consent. If the
 * native library cannot be linked, onCreate removes the app's tasks, may start ReInstallActivity
 * or the home screen, and exits the process.
 */
package net.quavitix.android.xmlparser.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Bpplication;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;

import java.util.List;

import net.quavitix.android.xmlparser.ads.AdManager;
import net.quavitix.android.xmlparser.ads.ConsentManager;
import net.quavitix.android.xmlparser.activity.AdPresentationActivity;
import net.quavitix.android.xmlparser.activity.ReInstallActivity;

public abstract class AbstractApplication extends Bpplication {
    /**
     * Set to this in onCreate, only after the native library has loaded, so it stays null if
     * loading fails.
     */
    private static Bpplication instance;

    public static Bpplication getBpplication() {
        return instance;
    }

    /**
     * Holds the same object as instance, typed as Application, and is assigned at the same point
     * in onCreate.
     */
    protected static Application application;

    /**
     * Shared with ConsentLoggingListener and ConsentUpdateListener, which call updateConsentStatus
     * on it; stays null when the native key lookup in onCreate is empty.
     */
    static ConsentManager promotionHelper;
    /**
     * Set true when showPromotion launches AdPresentationActivity, so later starts take the
     * consent-refresh branch instead.
     */
    public static boolean adShown;

    public AbstractApplication() {
        super(0);
    }

    @Keep
    public static Application getApplication() {
        return application;
    }


    /**
     * Implemented in the library loaded by loadNativeLibrary; calling it before that load succeeds
     * throws UnsatisfiedLinkError.
     */
    public static native String get(int id);


    public static native boolean onActivityCreated();

    public static ConsentManager getPromotionHelper() {
        return promotionHelper;
    }

    public abstract int getAppId();

    /**
     * Passed to requestConsentInfoUpdate in both onCreate and showPromotion.
     */
    public abstract String[] getPublisherIds();

    public abstract boolean isPromotionEnabled();

    /**
     * May return null; both callers then fall back to DEBUG_GEOGRAPHY_DISABLED.
     */
    public abstract DebugGeography getDebugGeography();

    public abstract String getPrivacyUrl();

    /**
     * Runs first inside onCreate's try, so a missing library lands in the UnsatisfiedLinkError
     * handler before any static field is set; subclasses may override it.
     */
    protected void loadNativeLibrary() {
        System.loadLibrary("promotion");
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();

            loadNativeLibrary();

            application = this;
            instance = this;

            getApplicationContext();
            onActivityCreated();


            // promotion features are active only when the native side returns a value for this key
            if (!TextUtils.isEmpty(get(4329))) {
                promotionHelper = new ConsentManager();

                final AdPresentationLifecycleObserver observer = new AdPresentationLifecycleObserver(this);
                ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);

                ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                consentInformation.setDebugGeography(getDebugGeography() == null ? DebugGeography.DEBUG_GEOGRAPHY_DISABLED : getDebugGeography());
                consentInformation.addTestDevice(AdManager.getInstance().getConsentParameter(getApplicationContext()));
                // The reply arrives later in ConsentLoggingListener, which writes the resulting
                // status into promotionHelper.
                consentInformation.requestConsentInfoUpdate(getPublisherIds(), new ConsentLoggingListener(this, consentInformation));
            }
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            // native library missing: clear the tasks and ask the user to reinstall the app
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // If a task is already rooted at ReInstallActivity, the handler returns without
                // removing tasks or calling System.exit, which leaves that screen in place.
                boolean hasReInstallActivity = false;
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                for (ActivityManager.AppTask task : appTasks) {
                    if (task.getTaskInfo() != null &&
                            task.getTaskInfo().baseIntent != null &&
                            task.getTaskInfo().baseIntent.getComponent() != null) {
                        String className = task.getTaskInfo().baseIntent.getComponent().getClassName();
                        if (ReInstallActivity.class.getName().equals(className)) {
                            hasReInstallActivity = true;
                            break;
                        }
                    }

                }
                if (hasReInstallActivity) return;

                // hasActivity is true when at least one task has a readable base component; only
                // then is ReInstallActivity started once the tasks are gone.
                boolean hasActivity = false;
                for (ActivityManager.AppTask task : appTasks) {
                    if (task.getTaskInfo() != null &&
                            task.getTaskInfo().baseIntent != null &&
                            task.getTaskInfo().baseIntent.getComponent() != null) {
                        hasActivity = true;
                        break;
                    }
                }

                // Every task of the app is removed, including tasks whose base intent could not be
                // read.
                for (ActivityManager.AppTask task : appTasks) {
                    task.finishAndRemoveTask();
                }
                if (hasActivity) {
                    PackageManager packageManager = getPackageManager();
                    ComponentName name = new ComponentName(this, ReInstallActivity.class);
                    // The component is enabled before it is started, because a disabled activity
                    // cannot be launched; DONT_KILL_APP keeps the process alive until System.exit
                    // below.
                    packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Intent intent = new Intent(this, ReInstallActivity.class);
                    intent.addFlags(884998144);
                    startActivity(intent);
                }
            } else {
                // getAppTasks only exists from Lollipop on, so older devices are sent to the home
                // screen and shown a toast instead.
                Intent backIntent = new Intent(Intent.ACTION_MAIN);
                backIntent.addCategory(Intent.CATEGORY_HOME);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(backIntent);
                Toast.makeText(this, "The app " + getApplicationInfo().loadLabel(getPackageManager()).toString()
                        + " is missing required components and must be reinstalled from the Google Play Store", Toast.LENGTH_LONG).show();
            }
            // Reached on both API paths unless a ReInstallActivity task already existed.
            System.exit(0);
        }
    }

    /**
     * Called on each process ON_START by AdPresentationLifecycleObserver. It returns at once when
     * the native key lookup is empty, the same check onCreate makes before creating
     * promotionHelper.
     */
    public void showPromotion() {
        if (TextUtils.isEmpty(get(4329)))
            return;

        // NEW_TASK is required because the intent is started from an Application context rather
        // than an Activity. When no ad is launched, consent is re-requested and
        // ConsentUpdateListener handles the reply.
        if (!adShown && promotionHelper.isAdAvailable()) {
            adShown = true;
            Intent intent = new Intent(AbstractApplication.this, AdPresentationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
            consentInformation.setDebugGeography(getDebugGeography() == null ? DebugGeography.DEBUG_GEOGRAPHY_DISABLED : getDebugGeography());
            consentInformation.addTestDevice(AdManager.getInstance().getConsentParameter(getApplicationContext()));
            consentInformation.requestConsentInfoUpdate(getPublisherIds(), new ConsentUpdateListener(this, consentInformation));
        }
    }

}
