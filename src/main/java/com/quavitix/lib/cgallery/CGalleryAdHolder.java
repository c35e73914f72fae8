/*
 * Ad slot for the media list container. It loads an ad into a given view group and stops a running
 * ad. Both calls go through the shared AdManager instance.
 */
package com.quavitix.lib.cgallery;

import android.content.Context;
import android.view.ViewGroup;

import net.quavitix.android.xmlparser.ads.AdManager;

/**
 * 媒体列表容器的广告位处理
 */
public class CGalleryAdHolder extends com.quavitix.video.PlayerHelper.Player {

    @Override
    public void stop() {
        // Does nothing while ads are disabled, and stops only an ad that is running.
        if (!AdManager.getInstance().isEnabled()) {
            return;
        }
        if (AdManager.getInstance().isRunning()) {
            AdManager.getInstance().stop();
        }

    }

    @Override
    public void attach(ViewGroup viewGroup) {


        // A null group or a null application context ends the call before any ad is requested.
        if (viewGroup == null) {
            return;
        }
        Context applicationContext = viewGroup.getContext().getApplicationContext();
        if (applicationContext == null) {
            return;
        }

        AdManager.getInstance().loadAd(applicationContext, viewGroup, 1);


    }
}
