/*
 * Switches status bar icon darkness on two vendor window systems by reflection: setDarkStatusBar
 * sets, and setLightStatusBar clears, both the MIUI extra flag and the Meizu flag bit. Each vendor
 * helper swallows every exception, so on devices lacking those fields or methods its call does
 * nothing and the other helper still runs.
 */
package com.quavitix.lib.cgallery.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarStyle {


    /**
     * TargetApi only silences lint; no API level check happens at run time.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightStatusBar(Activity activity) {
        setMiuiStatusBarDarkMode(activity, false);
        setFlyme(activity, false);
    }


    // Meizu: toggles the dark status bar icon flag through reflection
    private static void setFlyme(Activity activity, boolean lightMode) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // True ORs the bit in and false masks it out, so bit 0x200 cleared from value 0x201
            // leaves 0x001; setAttributes then makes the window apply the edited params.
            if (lightMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {

        }
    }

    // MIUI: toggles the dark status bar mode extra flag through reflection
    private static void setMiuiStatusBarDarkMode(Activity activity, boolean darkModeEnable) {

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        Class<?> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
            // passing 0 with the flag as mask clears only that bit.
            Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkModeEnable) {
                m.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                m.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception ignore) {

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setDarkStatusBar(Activity activity) {

        setMiuiStatusBarDarkMode(activity, true);
        setFlyme(activity, true);
    }


}
