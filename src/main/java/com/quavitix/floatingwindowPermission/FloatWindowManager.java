package com.quavitix.floatingwindowPermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * float window permisssion manager
 * 兼容几个机型:
 * 1:华为
 * 2:小米
 * 3:魅族
 * 4:360
 */
public class FloatWindowManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static FloatWindowManager instance;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * check the app whether opened the float window permission
     *
     * @param context application context
     * @return true means opened, otherwise means closed
     */
    public boolean canDrawFloatWindow(Context context) {
        boolean result = true;
        // From API 23 the platform check is used. Below it each known ROM has its own check, and
        // the first match wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = canDrawOverlays(context);
        } else {
            if (RomTypeDetector.isMiui()) {
                result = checkMiuiOverlay(context);
            } else if (RomTypeDetector.isMeizu()) {
                result = checkMeizuOverlay(context);
            } else if (RomTypeDetector.isHuawei()) {
                result = checkHuaweiOverlay(context);
            } else if (RomTypeDetector.is360()) {
                result = check360Overlay(context);
            } else {
                // This is only reached below API 23 and not on Meizu, so canDrawOverlays returns
                // true here.
                result = canDrawOverlays(context);
            }
        }
        return result;
    }

    /**
     * open the app overlay permission setting,the permission is alert window(any version)
     *
     * @param activity current caller
     */
    public void requestFloatWindowPermission(Activity activity) {
        // Uses request code 0 by default.
        requestFloatWindowPermission(activity, 0);
    }

    /**
     * open the app overlay permission setting,the permission is alert window(any version)
     *
     * @param activity    current caller
     * @param requestCode 传入的请求信息
     */
    public void requestFloatWindowPermission(Activity activity, int requestCode) {
        // Held weakly, so dialogs and callbacks that outlive the activity do not keep it in
        // memory.
        WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);

        // Below API 23 a known ROM shows its own dialog first. requestOverlayPermission still runs
        // after this block on every path except Meizu, whose dialog is already shown here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomTypeDetector.isMiui()) {
                requestMiuiPermission(activityWeakReference, requestCode);
            } else if (RomTypeDetector.isMeizu()) {
                requestMeizuPermission(activityWeakReference, requestCode);
                return;
            } else if (RomTypeDetector.isHuawei()) {
                requestHuaweiPermission(activityWeakReference, requestCode);
            } else if (RomTypeDetector.is360()) {
                requestPermissionWithCallback(activityWeakReference, requestCode);
            }
        }

        // Runs on every path that reaches here. Meizu always gets the Meizu dialog. Other ROMs get the
        // settings dialog only from API 23.
        requestOverlayPermission(activityWeakReference, requestCode);
    }

    //================================================request====================================================

    /**
     * 小米的请求类型
     *
     * @param activityWeakReference 弱引用activity
     * @param requestCode           请求码
     */
    private void requestMiuiPermission(WeakReference<Activity> activityWeakReference, int requestCode) {
        requestPermissionWithDialog(activityWeakReference, requestCode, new MiuiPermissionCallback(this,
                activityWeakReference));
    }

    /**
     * 华为的请求类型
     *
     * @param activityWeakReference 弱引用对象
     * @param requestCode           请求码
     */
    private void requestHuaweiPermission(WeakReference<Activity> activityWeakReference, int requestCode) {
        requestPermissionWithDialog(activityWeakReference, requestCode, new HuaweiPermissionCallback(this,
                activityWeakReference));
    }

    /**
     * 魅族的请求类型
     *
     * @param activityWeakReference 弱引用对象
     * @param requestCode           请求码
     */
    private void requestMeizuPermission(WeakReference<Activity> activityWeakReference, int requestCode) {
        requestPermissionWithDialog(activityWeakReference, requestCode, new MeizuPermissionCallback(this,
                activityWeakReference));
    }

    /**
     * 添加一个360的设置权限界面
     *
     * @param activityWeakReference
     */
    private void requestPermissionWithCallback(WeakReference<Activity> activityWeakReference, int requestCode) {
        requestPermissionWithDialog(activityWeakReference, requestCode, new Rom360PermissionCallback(this,
                activityWeakReference));
    }

    /**
     * 弹出悬浮窗权限说明对话框，用户的选择通过{@link PermissionCallback}回调
     *
     * @param activityWeakReference
     */
    private void requestPermissionWithDialog(WeakReference<Activity> activityWeakReference, int requestCode,
                                             PermissionCallback callback) {
        // get() is dereferenced directly, so the activity must still be alive when the dialog is
        // requested.
        showPermissionDialog(activityWeakReference, requestCode, activityWeakReference.get()
                .getString(R.string.float_window_permission), callback);
    }

    private void showPermissionDialog(final WeakReference<Activity> activityWeakReference, int requestCode,
                                      String message, final PermissionCallback callback) {
        // The dialog is cancelable. Closing it with back or an outside touch dismisses it without
        // calling the callback at all.
        new AlertDialog.Builder(activityWeakReference.get(), requestCode).setCancelable(true).setTitle("")
                .setMessage(message).setPositiveButton(R.string.open_float_window, new
                        PositiveClickListener(this, callback)).setNegativeButton(R.string.don_not_open_float_window, new
                        NegativeClickListener(this, callback)).create().show();
    }


    /**
     * 通过系统的添加弹窗进行权限的处理
     *
     * @param activity
     */
    private void requestOverlayPermission(WeakReference<Activity> activity, int requestCode) {
        if (RomTypeDetector.isMeizu()) {
            requestDefaultPermission(activity);
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermissionWithDialog(activity, requestCode, new SettingsPermissionCallback(this, activity));
        }
    }


    private void requestDefaultPermission(WeakReference<Activity> activity) {
        // The Meizu flow here always uses request code 0, whatever the caller passed.
        requestMeizuPermission(activity, 0);
    }


    private boolean canDrawOverlays(Context activity) {

        // Meizu is always checked through its own helper, on any API level.
        if (RomTypeDetector.isMeizu()) {
            return checkMeizuOverlay(activity);
        }

        // Starts as true. Below API 23, or when the reflective call throws, the method returns
        // true.
        Boolean canDrawOverlays1 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                canDrawOverlays1 = (Boolean) canDrawOverlays.invoke(null, activity);
            } catch (Exception e) {
                Log.e("FloatWindowManager", Log.getStackTraceString(e));
            }
        }

        return canDrawOverlays1;
    }

    /**
     * check huawei device overlay permission
     *
     * @param context
     * @return true means opened, otherwise means closed
     */
    private boolean checkHuaweiOverlay(Context context) {

        return HuaweiOverlayHelper.checkFloatWindowPermission(context);

    }


    /**
     * check meizu device overlay permission
     *
     * @param context
     * @return true means opened, otherwise means closed
     */
    private boolean checkMeizuOverlay(Context context) {

        return MeizuOverlayHelper.checkFloatWindowPermission(context);

    }


    /**
     * check miui device overlay permission
     *
     * @param context
     * @return true means opened, otherwise means closed
     */
    private boolean checkMiuiOverlay(Context context) {
        return MiuiOverlayHelper.checkFloatWindowPermission(context);
    }

    /**
     * check the 360 overlay permission
     *
     * @param context
     * @return true means opened, otherwise means closed
     */
    private boolean check360Overlay(Context context) {
        return Rom360OverlayHelper.checkFloatWindowPermission(context);
    }

    /**
     * true comes from the open button and false from the refuse button. It is never called when
     * the dialog is cancelled.
     */
    interface PermissionCallback {
        void onResult(boolean granted);
    }

}
