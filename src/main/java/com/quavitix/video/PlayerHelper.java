/*
 * Keeps one process-wide Player, built by reflection from a class name passed to init, and
 * forwards attach and release to it. init configures PlayerConfig first and only then tries to
 * create the player, so the config calls run even when no name is given or creation fails. attach
 * and release check for a null player, so calling them before init or after a failed creation does
 * nothing. The getters return private static fields: state starts at -77, and the three flags
 * start false.
 */
package com.quavitix.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quavitix.coplayer.config.PlayerConfig;

import java.lang.reflect.Constructor;

public class PlayerHelper {



    public abstract static class Player {

        public abstract void attach(ViewGroup viewGroup);

        public abstract void stop();
    }

    private static Player player;

    private static int state = -77;

    private static boolean fullscreen;

    private static boolean paused;

    private static boolean muted;

    // Instantiates the named class through its no-arg constructor
    private static Player createPlayer(String name) {
          try {
            // A name that does not load, a missing public no-arg constructor, an abstract class or
            // a throwing constructor all end in the catch, and the method returns null.
            Class<?> claz = Class.forName(name);
            if (claz != null) {
                Constructor constructor = claz.getConstructor();
                Object object = constructor != null ? constructor.newInstance() : null;
                // A class that loads and constructs but does not extend Player is dropped, so the
                // caller still gets null.
                if (object !=null && object instanceof Player) {
                    return (Player) object;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void init(Context context, String className) {
        PlayerConfig.init(context);
        PlayerConfig.setMode(0);
        PlayerConfig.setEnabled(true);

        // A null or empty name skips creation and leaves any player from an earlier init in place.
        // A non-empty name replaces it, with null if creation fails.
        if (!TextUtils.isEmpty(className)) {
            player = createPlayer(className);
        }
    }

    public static void attach(ViewGroup parent) {
        if (player != null) {
            player.attach(parent);
        }
    }


    public static boolean isPaused() {
        return paused;
    }

    public static int getState() {
        return state;
    }

    public static boolean isFullscreen() {
        return fullscreen;
    }

    public static boolean isMuted() {
        return muted;
    }

    /**
     * Called after a list opened another screen. The held Player has no ad for that moment, so
     * nothing happens.
     */
    public static void onScreenOpened() {
    }

    public static void release() {
        // The player is stopped but the reference is kept, so a later attach reaches the same
        // instance again.
        if (player != null) {
            player.stop();
        }
    }


}
