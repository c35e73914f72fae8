/*
 * Static helpers that read screen sizes and platform dimensions from a Context and set an
 * Activity's system UI visibility flags. The navigation bar height depends on hasNavigationBar,
 * and getScreenHeight adds that height on request. The status bar height comes from the platform
 * dimen, with a reflection fallback.
 */
package com.quavitix.coplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import java.lang.reflect.Field;

public class ScreenUtils {

    /**
     * When enable is true only layout flags are set, so content is laid out behind the system bars
     * while they stay visible. When it is false the navigation bar is hidden, and on KitKat and
     * later the status bar is hidden too, with sticky immersive mode.
     */
    public static void setFullScreen(Activity activity, boolean enable){
        int flag;
        if(enable){
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }else{
            flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    : 0;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    public static boolean hasNavigationBar(Context context) {
        // Compares the full display size with the size available to apps and takes any difference
        // as a navigation bar, for example a real 1080x2340 against a usable 1080x2214 gives true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if(windowManager == null) return false;
            Display d = windowManager.getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            return !(realDisplaySize.x == displaySize.x && realDisplaySize.y == displaySize.y);
        }else {
            // Older devices count as having a navigation bar only when they report neither a
            // permanent menu key nor a back key.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(hasMenuKey || hasBackKey);
        }
    }

    public static int getNavigationBarHeight(Context context){
        if(hasNavigationBar(context)){
            Resources res = context.getResources();
            // Looks up the platform's navigation_bar_height dimen by name and returns it in pixels
            // for the current density.
            return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }

    public static int getScreenWidth(Context context){
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        return display.widthPixels;
    }

    public static int getScreenHeight(Context context, boolean withNavigation){
        if(withNavigation){
            // Adds the navigation bar height to the display metrics height; that height is 0 when
            // hasNavigationBar returns false.
            return context.getResources().getDisplayMetrics().heightPixels + getNavigationBarHeight(context);
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // -1 marks a missing resource and sends the code to the fallback, and a zero height does
        // the same.
        int height = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : -1;
        if(height <= 0){
            // Fall back to the internal dimen resource via reflection
            Class<?> c ;
            Object obj ;
            Field field ;
            int x = 0 ;
            try {
                // Reads the resource id from the status_bar_height field of the internal R$dimen
                // class. Any failure is printed and leaves height at its non-positive value, so
                // callers may get -1 or 0.
                c = Class .forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                height = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return height ;
    }
}
