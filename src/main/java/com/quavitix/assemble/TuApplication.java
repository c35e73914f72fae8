/*
 * Application class that adds the app's own setup on top of AbstractApplication. onCreate
 * registers the media player helper with the gallery ad holder's class name, and the overrides
 * answer the base class's questions about ids, promotion, debug geography and the privacy page.
 * The camera engine is not started here; tuinit starts it and must run before the engine is used.
 */
package com.quavitix.assemble;

import android.content.Context;

import com.google.ads.consent.DebugGeography;
import com.quavitix.lib.cgallery.CGalleryAdHolder;
import com.quavitix.video.PlayerHelper;

import net.quavitix.android.xmlparser.application.AbstractApplication;

import org.lasque.tusdk.core.TuSdk;

/**
 * The app's Application: the promotion layer of AbstractApplication (its ids stay behind the
 * native lookup) and the camera engine, which the home screen sets up through tuinit.
 */
public class TuApplication extends AbstractApplication {

    /** Sets up the camera and image engine; MainActivity calls it before its own onCreate. */
    public static void tuinit(Context context) {
        TuSdk.init(context);
    }

    @Override
    public void onCreate() {
        // The base class sets up first, then the player helper is registered.
        super.onCreate();
        // the ad slot of the gallery's and the video library's media lists
        PlayerHelper.init(this, CGalleryAdHolder.class.getName());
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String[] getPublisherIds() {
        return new String[0];
    }

    @Override
    public boolean isPromotionEnabled() {
        return true;
    }

    @Override
    public DebugGeography getDebugGeography() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        // The privacy page is read from the app's bundled assets, not from the network.
        return "file:///android_asset/privacy.html";
    }
}
