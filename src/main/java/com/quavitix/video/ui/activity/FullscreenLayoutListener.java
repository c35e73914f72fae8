/*
 * A one-shot global layout listener that puts VideoPlayActivity's window into immersive
 * full-screen layout. It draws behind both system bars, gives both bars the same fixed colour and,
 * on Android P and later, lets content extend into short-edge display cutouts. On devices where
 * AppUtils' vendor check passes, it also adds extra window flags through reflection. It
 * unregisters itself at the end, so this setup runs only on the first layout pass after
 * registration.
 */
package com.quavitix.video.ui.activity;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.quavitix.video.util.AppUtils;

import java.lang.reflect.Method;

class FullscreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final VideoPlayActivity activity;

	FullscreenLayoutListener(VideoPlayActivity videoPlayActivity) {
		this.activity = videoPlayActivity;
	}

	@Override
	public void onGlobalLayout() {
		Window window = activity.getWindow();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(0x64000000);
			window.setNavigationBarColor(0x64000000);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams attrs = window.getAttributes();
				attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				activity.getWindow().setAttributes(attrs);
			}
			if (AppUtils.isXiaomi()) {
				// Vendor-specific window flags, set through reflection
				try {
					// addExtraFlags is looked up by reflection because it is not part of the
					// public Window API. Any failure to find or invoke it is only logged, so the
					// settings already applied remain in place.
					Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
					addExtraFlags.invoke(activity.getWindow(),
							0x00000100 | 0x00000200 | 0x00000400);
				} catch (Exception e) {
					Log.i("Error", "addExtraFlags not found.");
				}
			}
		}
		// The listener is removed on every API level, including below Lollipop, where nothing was
		// changed.
		activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
