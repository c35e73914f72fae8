/*
 * Runs a camera screen on the TuSdk camera component: configureCamera turns stored preferences and
 * cached picture-size lists into a TuCameraOption, then presents the camera modally with this
 * class as both component and delegate. After loadView finds the views, a self-timer choice (from
 * the countdown radios or restored from preferences) fills remainingCountdown and
 * defaultCountdown. toggleCountdownCapture then starts or cancels a java.util.Timer, and
 * stopCountdown tears that state down on cancel, pause and destroy. Captures return through
 * onTuCameraFragmentCaptured, which hands the saved path to MediaUtils.postResult, while EventBus
 * MediaRequest events refresh the thumbnail or open a preview. PreferenceStore.getSizeMode decides
 * the key set: size mode 2 uses "radio" and "mode", every other mode uses "radio1" and "mode1".
 */
package com.quavitix.assemble.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.quavitix.assemble.BaseSampleCameraFragment;
import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.R;
import com.quavitix.assemble.RoutingSharedPreferences;
import com.quavitix.assemble.SampleCategory;
import com.quavitix.assemble.activity.PreviewActivity;
import com.quavitix.assemble.activity.ShowEditActivity;
import com.quavitix.assemble.observer.ContentChangeObserver;
import com.quavitix.assemble.util.CameraSupport;
import com.quavitix.assemble.util.ConfirmDialog;
import com.quavitix.assemble.util.ImageUtils;
import com.quavitix.assemble.util.MediaRequest;
import com.quavitix.assemble.util.MediaUtils;
import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.viewmodel.MediaRepository;
import com.quavitix.video.trimmer.VideoTrimmerLauncher;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.ads.AdManager;
import net.quavitix.android.xmlparser.screen.ScreenHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.anim.AnimHelper;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.hardware.TuSdkGPU;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * Camera component fragment that also acts as the TuCameraFragment delegate and as the click
 * listener for the three countdown radio buttons.
 */
@SuppressLint("NewApi")
public class CameraComponentFragment extends BaseSampleCameraFragment implements
		TuCameraFragment.TuCameraFragmentDelegate, View.OnClickListener {

	/**
	 * Set in loadView, but several callbacks fetch it again when it is still null, because they
	 * can run before loadView has.
	 */
	RoutingSharedPreferences preferences;

	private final String tag = "CameraComponentFragment";

	/**
	 * Storage permissions requested together from onResume under permissionRequestCode.
	 */
	String[] permissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private LinearLayout switchLine, countdownLayout;
	CircleImageView thumbnailView;
	RadioButton radio3, radio6;
	private RadioButton radio9, closeLine;
	LinearLayout countdownOptionsLayout;
	LinearLayout countdownTextLayout;
	TextView countdownText;

	/**
	 * remainingCountdown is the value the countdown task starts from; stopCountdown resets it to
	 * defaultCountdown. Both hold one more than the label: "3" stores 4, "6" stores 7, "9" stores
	 * 10.
	 */
	int remainingCountdown;
	int defaultCountdown;
	/**
	 * True from the moment toggleCountdownCapture starts a countdown until it is cancelled or
	 * stopCountdown runs.
	 */
	boolean countingDown;

	/**
	 * Built in the constructor around this fragment.
	 */
	Handler uiHandler;
	private TimerTask countdownTask;
	private Runnable countdownRunnable;

	/**
	 * Created when a countdown starts, so a non-null value also tells stopCountdown that there is
	 * countdown UI to reset.
	 */
	MediaPlayer countdownSound;
	/**
	 * Read from "pref_camera" (default true) each time a countdown starts.
	 */
	boolean shutterSoundEnabled;


	/**
	 * Enabled in onPause and disabled in onResume, so they only record media changes made while
	 * this screen was in the background.
	 */
	private ContentChangeObserver imageObserver, videoObserver;

	private final int permissionRequestCode = 0x01;
	private final int cameraFacingCount = 3;
	private final int maxCaptureSide = 260;
	/**
	 * openCameraDetail does nothing while this is null.
	 */
	AlbumItem lastAlbumItem;
	/**
	 * Chooses between the countdown path and immediate capture in toggleCountdownCapture. Set true
	 * when loadView restores a saved timer choice or stopCountdown tears down a started countdown.
	 * Set false after each capture callback.
	 */
	boolean captureReady = false;



	/**
	 * Single entry for the capture trigger, for example a volume key. With captureReady false it
	 * captures at once. Otherwise the first call starts a countdown and a second call during the
	 * countdown cancels it.
	 */
	final void toggleCountdownCapture() {
		if (captureReady) {
			if (!countingDown) {
				// Blocks the countdown bar while the timer runs; the cancel branch and
				// stopCountdown make it clickable again.
				countdownLayout.setClickable(false);

				// If the countdown options are still open, they slide away and the config bar
				// slides back in before counting starts.
				if (countdownOptionsLayout.getVisibility() == View.VISIBLE) {

					slideOutToTop(countdownOptionsLayout);
					countdownOptionsLayout.setVisibility(View.GONE);

					slideInFromTop(this.getViewById(R.id.lsq_configBar)); //底部工具条
				}


				this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
				countingDown = true;
				this.getViewById(R.id.lsq_captureButton).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_camera_on)));
				countdownTextLayout.setVisibility(View.VISIBLE);
				// The sound must be created before the task, because stopCountdown uses a non-null
				// countdownSound to decide whether to reset the button and text.
				countdownSound = MediaPlayer.create(getActivity(),
						R.raw.count);
				shutterSoundEnabled = preferences.getBoolean("pref_camera", true);
				countdownTask = new MessageTimerTask(this);
				// A fresh Timer is needed each time: stopCountdown cancels and nulls the previous
				// one, and a cancelled java.util.Timer throws IllegalStateException on schedule.
				// First tick after 1000 ms, then every 1000 ms.
				if (remainingCountdown > 0) {
					countdownTimer = new Timer();
					if (countdownTimer != null && countdownTask != null) {
						countdownTimer.schedule(countdownTask, 1000, 1000);
					}
				} else {
					// With nothing left to count (remainingCountdown of 0), it captures
					// immediately and puts the normal capture button back.
					handleCaptureButton();
					this.getViewById(R.id.lsq_captureButton).setBackground((this.getActivity().getResources().getDrawable(R.drawable.lsq_style_default_camera_button_capture)));
				}
			} else {
				// Cancel path: restores the idle button and hides the number before stopCountdown
				// clears the timer, the task and the sound.
				countingDown = false;
				countdownLayout.setClickable(true);
				this.getViewById(R.id.lsq_captureButton).setBackground((this.getActivity().getResources().getDrawable(R.drawable.button_select_camera)));
				countdownTextLayout.setVisibility(View.GONE);
				countdownText.setText("");
				stopCountdown();
			}
		} else {
			// No countdown armed, so the button simply captures.
			handleCaptureButton();
		}
	}


	/**
	 * Opens the gallery's camera detail screen for the last album. Images go to ShowEditActivity
	 * for editing, and videos go to a light-styled trimmer intent.
	 */
	final void openCameraDetail() {
		if (lastAlbumItem != null) {
			CGallery.Builder cBuilder = new CGallery.Builder(this.getActivity(), "cgallery.intent.action.Camera2Detail");
			Intent imageEditorIntent = new Intent(this.getActivity(), ShowEditActivity.class);
			VideoTrimmerLauncher.Builder vTrimmerConfigBuilder = new VideoTrimmerLauncher.Builder(this.getActivity());

			vTrimmerConfigBuilder.setLightStyle(true);
			Intent videoEditorIntent = vTrimmerConfigBuilder.buildIntent();

			cBuilder.setAlbum(lastAlbumItem);
			cBuilder.setImageEditorIntent(imageEditorIntent);
			cBuilder.setVideoEditorIntent(videoEditorIntent);
			cBuilder.build().launch();
		}
	}

	/**
	 * Starts as an unused Timer; toggleCountdownCapture replaces it and stopCountdown cancels it
	 * and sets it to null.
	 */
	private Timer countdownTimer = new Timer();

	/**
	 * Routes clicks on the 3, 6 and 9 second radios to onClick.
	 */
	private void bindRatioRadios() {
		for (View view : new View[]{radio3, radio6, radio9}) {
			view.setOnClickListener(this);
		}
	}


	/**
	 * The handler and runnable are bound to this instance in the constructor, so they exist before
	 * any view is loaded.
	 */
	public CameraComponentFragment() {
		super(SampleCategory.SuiteSample, 0);
		uiHandler = new CountdownHandler(this);
		countdownRunnable = new DeferredAction(this);
	}

	/**
	 * Idempotent teardown called on cancel, onPause and onDestroy. The UI reset and captureReady =
	 * true only happen when a countdown sound exists. The count, timer, task and text are cleared
	 * on every call.
	 */
	final void stopCountdown() {
		if (countdownSound != null) {
			countdownSound.stop();
			countdownSound.release();
			countdownSound = null;
			countdownTextLayout.setVisibility(View.GONE);
			this.getViewById(R.id.lsq_captureButton).setBackground((this.getActivity().getResources().getDrawable(R.drawable.button_select_camera)));
			captureReady = true;
			countingDown = false;
			countdownLayout.setClickable(true);
		}

		// For example, after a 9-second choice (defaultCountdown 10), a stopped countdown starts
		// again from 10.
		remainingCountdown = defaultCountdown;
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownText != null) {
			countdownText.setText("");
		}
	}

	/**
	 * True clears FLAG_FULLSCREEN so the status bar can show; false adds it.
	 */
	public static void setFullscreenFlag(Activity activity, boolean isFull) {
		if (isFull) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	}


	/**
	 * 1.0f forces full brightness; -1.0f is Android's value for following the user's system
	 * brightness.
	 */
	public static void setWindowBrightness(Window window, boolean brightness) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness ? 1.0f : -1.0f;
		window.setAttributes(lp);
	}


	/**
	 * Shows a non-cancelable ConfirmDialog whose buttons are handled by a
	 * StoragePermissionClickListener bound to this fragment.
	 */
	private void showPermissionDialog(String negativeText, String hint, String message, String positiveText) {
		Dialog dialog = new ConfirmDialog(getActivity(), R.style.MyCustomDialog, negativeText, hint, message, positiveText, R.drawable.ic_launcher, new StoragePermissionClickListener(this));
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * Slides the view down from one full own-height above its place to its place, over 500 ms;
	 * with the repeat count left at its default it plays once.
	 */
	void slideInFromTop(View view) {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, -0.0f);
		mHiddenAction.setRepeatMode(Animation.REVERSE);
		mHiddenAction.setDuration(500);
		view.startAnimation(mHiddenAction);
	}

	/**
	 * Slides the view up by its own height over 500 ms. The view's visibility is left to the
	 * caller.
	 */
	void slideOutToTop(View view) {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		view.startAnimation(mHiddenAction);
	}


	/**
	 * Filled once by configureCamera when no cached size lists exist; each list only gains entries
	 * it does not already contain.
	 */
	public List<TuSdkSize> backFullSizes = new ArrayList<TuSdkSize>();
	public List<TuSdkSize> backSquareSizes = new ArrayList<TuSdkSize>();

	public List<TuSdkSize> frontFullSizes = new ArrayList<TuSdkSize>();
	public List<TuSdkSize> frontSquareSizes = new ArrayList<TuSdkSize>();
	private List<TuSdkSize> backSizes = new ArrayList<TuSdkSize>();
	private List<TuSdkSize> frontSizes = new ArrayList<TuSdkSize>();

	/**
	 * Opens the camera with the given id, reads its supported picture sizes in the order
	 * CameraHelper.sortSizeList leaves them, and keeps each size once. A Camera.open failure
	 * throws out of this method and out of configureCamera, since neither catches it.
	 */
	private List<TuSdkSize> listCameraSizes(int cameraId) {
		List<TuSdkSize> sizes = new ArrayList<TuSdkSize>();
		Camera camera = Camera.open(cameraId);
		Camera.Parameters param = camera.getParameters();
		List<Camera.Size> sizeList = param.getSupportedPictureSizes();
		CameraHelper.sortSizeList(sizeList);
		for (Camera.Size size : sizeList) {
			TuSdkSize sdkSize = TuSdkSize.create(size.width, size.height);
			// Drops any size whose longer side exceeds what the detected GPU type reports it can
			// handle.
			if (sdkSize.maxSide() > TuSdkGPU.getGpuType().getSize()) continue;
			if (sizes.contains(sdkSize)) continue;
			sizes.add(sdkSize);
		}
		// Release failures are ignored so the collected list is still returned.
		try {
			camera.release();
		} catch (Exception e) {
		}
		return sizes;
	}

	public static int getLayoutId() {
		return R.layout.tusdk_impl_component_camera_fragment;
	}

	/**
	 * Builds the camera options from preferences and presents the camera. Size lists are probed
	 * from the hardware only on the first run, or when either cached list for a facing is missing;
	 * later runs reuse the stored lists.
	 */
	public void configureCamera(final Activity activity) {

		if (activity == null) return;

		// Stops here when the helper reports the device has no usable camera.
		if (CameraHelper.showAlertIfNotSupportCamera(activity)) {
			return;
		}

		TuCameraOption option = new TuCameraOption();
		// The "disable" options take the negated preference, so "pref_focusvoice" or "PhotoSound"
		// being true keeps that sound on.
		option.setDisplayGuideLine(RoutingSharedPreferences.getInstance(activity).getBoolean("pref_grid", false));
		option.setDisableFocusBeep(!RoutingSharedPreferences.getInstance(activity).getBoolean("pref_focusvoice", true));
		option.setEnableLongTouchCapture(RoutingSharedPreferences.getInstance(activity).getBoolean("pref_hard_long", true));
		option.setDisableCaptureSound(!RoutingSharedPreferences.getInstance(activity).getBoolean("PhotoSound", true));
		option.setEnablePreview(false);
		// 自定义组件
		option.setComponentClazz(CameraComponentFragment.class);
		// 压缩比例
		option.setOutputCompress(100);

		// 启用滤镜支持
		option.setEnableFilters(true);
		// Opaque black in ARGB.
		option.setRegionViewColor(0xFF000000);
		option.setAutoSelectGroupDefaultFilter(true);
		option.setAutoReleaseAfterCaptured(true);

		// 使用在线滤镜
		option.setEnableOnlineFilter(true);

		option.setDisableContinueFoucs(true);

		// The camera renders into this class's own layout, the same one getLayoutId returns.
		option.setRootViewLayoutId(CameraComponentFragment.getLayoutId());
		option.setDisplayAlbumPoster(true);


		// Both ratio lists for the back camera must be present to skip probing; if either is
		// missing, both are rebuilt and saved.
		if (PreferenceStore.loadSizes(activity, "ratio_back_1_1") != null && PreferenceStore.loadSizes(activity, "ratio_back_Full") != null) {
			// 已保存过尺寸
		} else {
			// Camera id 0 fills the back lists and id 1 the front lists.
			backSizes = listCameraSizes(0);
			if (backSizes != null) {
				//切分尺寸1:1
				for (int i = 0; i < backSizes.size(); i++) {
					// Sizes with equal width and height go to the 1:1 list; all others go to the
					// full list.
					if (backSizes.get(i).height == backSizes.get(i).width) {

						if (!backSquareSizes.contains(backSizes.get(i))) {
							backSquareSizes.add(backSizes.get(i));
						}
					} else {
						if (!backFullSizes.contains(backSizes.get(i))) {
							backFullSizes.add(backSizes.get(i));
						}
					}
				}
			}

			//保存到本地
			PreferenceStore.saveSizes(activity, backFullSizes, "ratio_back_Full");
			PreferenceStore.saveSizes(activity, backSquareSizes, "ratio_back_1_1");


		}

		// Same caching rule as for the back camera, using the front keys.
		if (PreferenceStore.loadSizes(activity, "ratio_front_1_1") != null && PreferenceStore.loadSizes(activity, "ratio_front_Full") != null) {
			// 已保存过尺寸
		} else {
			frontSizes = listCameraSizes(1);
			if (frontSizes != null) {
				//切分尺寸1:1
				for (int i = 0; i < frontSizes.size(); i++) {
					if (frontSizes.get(i).height == frontSizes.get(i).width) {

						if (!frontSquareSizes.contains(frontSizes.get(i))) {
							frontSquareSizes.add(frontSizes.get(i));
						}
					} else {
						if (!frontFullSizes.contains(frontSizes.get(i))) {
							frontFullSizes.add(frontSizes.get(i));
						}
					}
				}
			}


			PreferenceStore.saveSizes(activity, frontSquareSizes, "ratio_front_1_1");
			PreferenceStore.saveSizes(activity, frontFullSizes, "ratio_front_Full");


		}


		RoutingSharedPreferences.getInstance(activity).getInt("ratio", (int) option.getCameraViewRatio());
		// Any exception during size selection is swallowed, leaving the output size as the option
		// already had it.
		try {
			// Ratio 0 uses the "Full" keys and ratio 1 uses the "1_1" keys. Within each,
			// "getCamera1" picks front or back. A stored width and height both non-zero win;
			// otherwise the first cached size is used.
			if (option.getCameraViewRatio() == 0) {

				if (RoutingSharedPreferences.getInstance(activity).getBoolean("getCamera1", false)) {
					//镜头为前置
					if (RoutingSharedPreferences.getInstance(activity).getInt("front_height_Full", 0) != 0
							&& RoutingSharedPreferences.getInstance(activity).getInt("front_width_Full", 0) != 0) {

						android.util.Log.d(tag, "全屏前置高" + RoutingSharedPreferences.getInstance(activity).getInt("front_height_Full", 0));
						android.util.Log.d(tag, "全屏前置宽" + RoutingSharedPreferences.getInstance(activity).getInt("front_width_Full", 0));
						// The stored height is passed first and the width second, in every branch:
						// stored width 4000 and height 3000 give new TuSdkSize(3000, 4000).
						option.setOutputSize(new TuSdkSize(RoutingSharedPreferences.getInstance(activity).getInt("front_height_Full", 0), RoutingSharedPreferences.getInstance(activity).getInt("front_width_Full", 0)));

					} else {
						// With no cached list, or an empty one, no output size is set.
						List<TuSdkSize> tuSdkSizes = PreferenceStore.loadSizes(activity, "ratio_front_Full");
						if (tuSdkSizes != null && tuSdkSizes.size() > 0) {
							android.util.Log.d(tag, "全屏前置默认宽：" + tuSdkSizes.get(0).width);
							android.util.Log.d(tag, "全屏前置默认高：" + tuSdkSizes.get(0).height);
							option.setOutputSize(new TuSdkSize(tuSdkSizes.get(0).height, tuSdkSizes.get(0).width));
						}


					}

				} else {
					if (RoutingSharedPreferences.getInstance(activity).getInt("back_height_Full", 0) != 0
							&& RoutingSharedPreferences.getInstance(activity).getInt("back_width_Full", 0) != 0) {

						android.util.Log.d(tag, "全屏后置高" + RoutingSharedPreferences.getInstance(activity).getInt("back_height_Full", 0));
						android.util.Log.d(tag, "全屏后置宽" + RoutingSharedPreferences.getInstance(activity).getInt("back_width_Full", 0));
						option.setOutputSize(new TuSdkSize(RoutingSharedPreferences.getInstance(activity).getInt("back_height_Full", 0), RoutingSharedPreferences.getInstance(activity).getInt("back_width_Full", 0)));

					} else {
						List<TuSdkSize> tuSdkSizes = PreferenceStore.loadSizes(activity, "ratio_back_Full");
						if (tuSdkSizes != null && tuSdkSizes.size() > 0) {
							android.util.Log.d(tag, "全屏后置默认宽：" + tuSdkSizes.get(0).width);
							android.util.Log.d(tag, "全屏后置默认高：" + tuSdkSizes.get(0).height);
							option.setOutputSize(new TuSdkSize(tuSdkSizes.get(0).height, tuSdkSizes.get(0).width));
						}

					}
				}

			} else if (option.getCameraViewRatio() == 1) {

				if (RoutingSharedPreferences.getInstance(activity).getBoolean("getCamera1", false)) {

					if (RoutingSharedPreferences.getInstance(activity).getInt("front_height_1_1", 0) != 0
							&& RoutingSharedPreferences.getInstance(activity).getInt("front_width_1_1", 0) != 0) {

						android.util.Log.d(tag, "1_1前置高" + RoutingSharedPreferences.getInstance(activity).getInt("front_height_1_1", 0));
						android.util.Log.d(tag, "1_1前置宽" + RoutingSharedPreferences.getInstance(activity).getInt("front_width_1_1", 0));
						option.setOutputSize(new TuSdkSize(RoutingSharedPreferences.getInstance(activity).getInt("front_height_1_1", 0), RoutingSharedPreferences.getInstance(activity).getInt("front_width_1_1", 0)));

					} else {
						List<TuSdkSize> tuSdkSizes = PreferenceStore.loadSizes(activity, "ratio_front_1_1");
						if (tuSdkSizes != null && tuSdkSizes.size() > 0) {
							android.util.Log.d(tag, "1_1前置默认宽：" + tuSdkSizes.get(0).width);
							android.util.Log.d(tag, "1_1前置默认高：" + tuSdkSizes.get(0).height);
							option.setOutputSize(new TuSdkSize(tuSdkSizes.get(0).height, tuSdkSizes.get(0).width));
						}

					}
				} else {
					if (RoutingSharedPreferences.getInstance(activity).getInt("back_height_1_1", 0) != 0
							&& RoutingSharedPreferences.getInstance(activity).getInt("back_width_1_1", 0) != 0) {

						android.util.Log.d(tag, "1_1后置高" + RoutingSharedPreferences.getInstance(activity).getInt("back_height_1_1", 0));
						android.util.Log.d(tag, "1_1后置宽" + RoutingSharedPreferences.getInstance(activity).getInt("back_width_1_1", 0));
						option.setOutputSize(new TuSdkSize(RoutingSharedPreferences.getInstance(activity).getInt("back_height_1_1", 0), RoutingSharedPreferences.getInstance(activity).getInt("back_width_1_1", 0)));

					} else {
						List<TuSdkSize> tuSdkSizes = PreferenceStore.loadSizes(activity, "ratio_back_1_1");
						if (tuSdkSizes != null && tuSdkSizes.size() > 0) {
							android.util.Log.d(tag, "1_1后置默认宽：" + tuSdkSizes.get(0).width);
							android.util.Log.d(tag, "1_1后置默认高：" + tuSdkSizes.get(0).height);
							option.setOutputSize(new TuSdkSize(tuSdkSizes.get(0).height, tuSdkSizes.get(0).width));
						}
					}
				}

			}

		} catch (Exception ignored) {
		}
		option.setRatioType(3);
		//拍照后是否保存图片到临时目录
		if (RoutingSharedPreferences.getInstance(activity).getBoolean("pref_picture", false)) {

			option.setSaveToTemp(true);
			option.setSaveToAlbum(false);
		} else {

			option.setSaveToTemp(false);
			option.setSaveToAlbum(true);

		}
		// Size mode 2 fixes a beauty filter group and the front camera and reads flash from
		// "mode". Every other mode has no filter group, takes facing from "getCamera1" and reads
		// flash from "mode1".
		if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {
			List<String> fliterList = Arrays.asList(
					"SkinNature",
					"SkinPink",
					"SkinJelly",
					"SkinNoir",
					"SkinRuddy",
					"SkinSugar",
					"SkinPowder",
					"Missing",
					"Grapefruit",
					"RoseCarmine",
					"Nude",
					"Orange",
					"BabyPink",
					"WarmSunshine",
					"NaturalWhitening",
					"DeepWhitening",
					"FreshBeauty",
					"PinkLady",
					"ClearWhite",
					"BeautifulWhite",
					"Nature",
					"Blusher",
					"Jelly",
					"Jam",
					"Ruddy",
					"Sugar",
					"Powder",
					"Whitening"
			);
			option.setFilterGroup(fliterList);
			option.setSaveLastFilter(true);
			option.setEnableFiltersHistory(true);
			option.setShowFilterDefault(true);
			option.setDisplayFiltersSubtitles(true);
			//相机前后配置
			option.setAvPostion(CameraConfigs.CameraFacing.Front);
			//相机闪光灯配置
			if (RoutingSharedPreferences.getInstance(activity).getString("mode", null) != null) {
				// The stored string must match a flash mode name exactly. An unknown value leaves
				// the option's default flash mode.
				if (RoutingSharedPreferences.getInstance(activity).getString("mode", null).equals("Off")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Off);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode", null).equals("Auto")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Auto);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode", null).equals("On")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.On);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode", null).equals("Torch")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Torch);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode", null).equals("Always")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Always);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode", null).equals("RedEye")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.RedEye);
				}
			}
		} else {
			// No filter group; subtitles still shown.
			option.setFilterGroup(null);
			option.setSaveLastFilter(false);
			option.setEnableFiltersHistory(false);
			option.setShowFilterDefault(false);
			option.setDisplayFiltersSubtitles(true);
			//相机前后配置
			if (RoutingSharedPreferences.getInstance(activity).getBoolean("getCamera1", false)) {

				option.setAvPostion(CameraConfigs.CameraFacing.Front);
			} else {

				option.setAvPostion(CameraConfigs.CameraFacing.Back);
			}

			//相机闪光灯配置
			if (RoutingSharedPreferences.getInstance(activity).getString("mode1", null) != null) {
				// Same string-to-flash mapping as above, from the non-2 key.
				if (RoutingSharedPreferences.getInstance(activity).getString("mode1", null).equals("Off")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Off);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode1", null).equals("Auto")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Auto);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode1", null).equals("On")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.On);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode1", null).equals("Torch")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Torch);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode1", null).equals("Always")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.Always);
				} else if (RoutingSharedPreferences.getInstance(activity).getString("mode1", null).equals("RedEye")) {

					option.setDefaultFlashMode(CameraConfigs.CameraFlash.RedEye);
				}
			}

		}

		// Registering this as delegate routes the capture and error callbacks back to this class
		// before the camera is presented.
		TuCameraFragment fragment = option.fragment();
		fragment.setDelegate(this);
		helperComponent = new TuSdkHelperComponent(activity);
		helperComponent.presentModalNavigationActivity(fragment, true);
	}

	@Override
	protected void loadView(ViewGroup viewGroup) {
		super.loadView(viewGroup);
		// On API 21+ content is laid out under a semi-transparent navigation bar; on API 19–20 the
		// translucent-navigation flag is used instead.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getActivity().getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(Color.parseColor("#96000000"));
		} else if (Build.VERSION.SDK_INT >= 19) {
			Window window = this.getActivity().getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// When the status bar should show, it gets a translucent black color on API 21+ and the
		// fullscreen flag is cleared.
		if (ScreenHelper.shouldShowStatusBar(getActivity())) {
			if (Build.VERSION.SDK_INT >= 21) {
				getActivity().getWindow().setStatusBarColor(Color.parseColor("#80000000"));
			}
			setFullscreenFlag(getActivity(), true);
		}

		preferences = RoutingSharedPreferences.getInstance(getActivity());
		// Paired with the unregister in onDestroy; without it onMessageEvent never receives
		// MediaRequest events.
		EventBus.getDefault().register(this);
		switchLine = (LinearLayout) getViewById(R.id.line_switch);
		thumbnailView = (CircleImageView) getViewById(R.id.img_vew);

		countdownLayout = (LinearLayout) getViewById(R.id.countdown);//倒计时bar栏
		radio3 = (RadioButton) getViewById(R.id.radio_3);//3s
		radio6 = (RadioButton) getViewById(R.id.radio_6);
		radio9 = (RadioButton) getViewById(R.id.radio_9);

		closeLine = (RadioButton) getViewById(R.id.close_line);


		countdownText = (TextView) getViewById(R.id.countdown_1);
		countdownTextLayout = (LinearLayout) getViewById(R.id.countdown_1_line);

		// The camera switch row only shows when both a front and a back camera are reported.
		if (CameraSupport.hasFrontCamera() && CameraSupport.hasBackCamera() && CameraSupport.hasAnyCamera()) {
			switchLine.setVisibility(View.VISIBLE);
		} else {
			switchLine.setVisibility(View.GONE);
		}


		bindRatioRadios();//绑定点击事件
		// Each trigger gets its own listener class bound to this fragment. The three countdown
		// radios instead reach onClick.
		closeLine.setOnClickListener(new DelayModeClickListener(this));

		countdownOptionsLayout = (LinearLayout) getViewById(R.id.countdown_lien);
		countdownLayout.setOnClickListener(new ConfigBarClickListener(this));

		thumbnailView.setOnClickListener(new CaptureClickListener(this));

		getViewById(R.id.lsq_captureButton).setOnClickListener(new SwitchCameraClickListener(this));
		getViewById(R.id.lsq_ratioButton).setOnClickListener(new CameraRatioClickListener(this));
		getViewById(R.id.lsq_switchButton).setOnClickListener(new RatioClickListener(this));

		// Restores the saved timer choice for the current size mode, setting the same counts and
		// UI as onClick. It also sets captureReady, so the capture trigger starts a countdown.
		if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {

			//当前保存了本地
			if (preferences.getString("radio", null) != null) {
				captureReady = true;
				if (preferences.getString("radio", null).equals("3")) {

					radio3.setChecked(true);
					remainingCountdown = 4;
					defaultCountdown = 4;

					slideOutToTop(countdownOptionsLayout);
					getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_3_on)));
					countdownOptionsLayout.setVisibility(View.GONE);
					this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);

					slideInFromTop(this.getViewById(R.id.lsq_configBar)); //底部工具条
				} else if (preferences.getString("radio", null).equals("6")) {

					radio6.setChecked(true);
					remainingCountdown = 7;
					defaultCountdown = 7;

					slideOutToTop(countdownOptionsLayout);
					getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_6_on)));
					countdownOptionsLayout.setVisibility(View.GONE);
					this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
					slideInFromTop(this.getViewById(R.id.lsq_configBar)); //底部工具条
				} else if (preferences.getString("radio", null).equals("9")) {

					radio9.setChecked(true);
					remainingCountdown = 10;
					defaultCountdown = 10;

					slideOutToTop(countdownOptionsLayout);
					getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_9_on)));
					countdownOptionsLayout.setVisibility(View.GONE);
					this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
					slideInFromTop(this.getViewById(R.id.lsq_configBar)); //底部工具条
				}
			}
		} else {

			//当前保存了本地
			if (preferences.getString("radio1", null) != null) {
				captureReady = true;
				if (preferences.getString("radio1", null).equals("3")) {

					radio3.setChecked(true);
					remainingCountdown = 4;
					defaultCountdown = 4;

					slideOutToTop(countdownOptionsLayout);
					getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_3_on)));
					countdownOptionsLayout.setVisibility(View.GONE);
					this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);

					slideInFromTop(this.getViewById(R.id.lsq_configBar)); //底部工具条
				} else if (preferences.getString("radio1", null).equals("6")) {

					radio6.setChecked(true);
					remainingCountdown = 7;
					defaultCountdown = 7;

					slideOutToTop(countdownOptionsLayout);
					getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_6_on)));
					countdownOptionsLayout.setVisibility(View.GONE);
					this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
					slideInFromTop(this.getViewById(R.id.lsq_configBar)); //底部工具条
				} else if (preferences.getString("radio1", null).equals("9")) {

					radio9.setChecked(true);
					remainingCountdown = 10;
					defaultCountdown = 10;

					slideOutToTop(countdownOptionsLayout);
					getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_9_on)));
					countdownOptionsLayout.setVisibility(View.GONE);
					this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
					slideInFromTop(this.getViewById(R.id.lsq_configBar)); //底部工具条
				}
			}
		}

		// Created here, so onResume and onPause depend on loadView having run first.
		imageObserver = new ContentChangeObserver();
		videoObserver = new ContentChangeObserver();


		// The true flag also reports changes to descendant URIs of the image and video
		// collections.
		getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
		getActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);

		// Fills the thumbnail as soon as the view is ready.
		loadLatestPhoto(ImageUtils.pictureDir);
	}

	//音量键

	private int volumeKeyPresses = 0;
	private boolean keyCaptureDisabled = false;
	private int pendingCount = 0;

	/**
	 * When "pref_volume" is on, this returns true for the volume up and down key codes. In
	 * mode 1 that always applies. In mode 2 it applies only while keyCaptureDisabled is false.
	 */
	@Override
	public boolean onActivityKeyDispatcher(TuSdkFragmentActivity activity, int keyCode) {
		// Key dispatch can arrive before loadView has set the preferences.
		if (preferences == null) {
			preferences = RoutingSharedPreferences.getInstance(getActivity());
		}
		// Size modes 0 and any value other than 1 or 2 never consume the keys and fall through to
		// the superclass.
		if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 1) {

			if (preferences.getBoolean("pref_volume", false)
					&& (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
				this.handleVolumeKey(keyCode);
				return true;
			}
		} else if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {


			if (!this.keyCaptureDisabled) {

				if (preferences.getBoolean("pref_volume", false)
						&& (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
					this.handleVolumeKey(keyCode);
					return true;
				}
			}
		}
		return super.onActivityKeyDispatcher(activity, keyCode);
	}

	private void handleVolumeKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Only even-numbered presses act: presses 0, 2, 4 call toggleCountdownCapture, while
			// 1, 3, 5 are counted and ignored.
			if (this.volumeKeyPresses % 2 == 0) {
				toggleCountdownCapture();
			}
			this.volumeKeyPresses++;
		}

	}


	public void loadLatestPhoto(String url) {
		// Returns early only when both read and write storage are denied; either one granted lets
		// the album load.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The repository is scoped to this fragment, and the LiveData observer stops with the
		// fragment's lifecycle.
		MediaRepository imageResource = ViewModelProviders.of(CameraComponentFragment.this).get(MediaRepository.class);
		imageResource.getAlbum(CameraComponentFragment.this.getActivity().getContentResolver(), url).observe(CameraComponentFragment.this, new AlbumObserver(CameraComponentFragment.this));
	}

	@Override
	public boolean onBackPressed() {


		// Finishes the hosting activity first, then shows an ad unless ads are disabled, and
		// returns false.
		getActivity().finish();
		if (!AdStatusUtil.isAdDisabled((Context) CameraComponentFragment.this.getActivity())) {
			AdManager.getInstance().showAd();
		}

		return false;
	}


	@Override
	public void onClick(View view) {
		// For each countdown radio, saves the label under the size mode's key, sets the counts to
		// label plus one, closes the options and shows the config bar. captureReady is left as it
		// was.
		switch (view.getId()) {

			case R.id.radio_3:
				if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {
					preferences.putValue("radio", "3");
				} else {
					preferences.putValue("radio1", "3");
				}
				remainingCountdown = 4;
				defaultCountdown = 4;
				slideOutToTop(countdownOptionsLayout);
				getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_3_on)));
				countdownOptionsLayout.setVisibility(View.GONE);
				this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE); //底部工具条
				slideInFromTop(this.getViewById(R.id.lsq_configBar));
				break;
			case R.id.radio_6:
				if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {
					preferences.putValue("radio", "6");
				} else {
					preferences.putValue("radio1", "6");
				}
				remainingCountdown = 7;
				defaultCountdown = 7;
				slideOutToTop(countdownOptionsLayout);
				getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_6_on)));
				countdownOptionsLayout.setVisibility(View.GONE);
				this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE); //底部工具条
				slideInFromTop(this.getViewById(R.id.lsq_configBar));
				break;
			case R.id.radio_9:
				if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {
					preferences.putValue("radio", "9");
				} else {
					preferences.putValue("radio1", "9");
				}
				remainingCountdown = 10;
				defaultCountdown = 10;
				slideOutToTop(countdownOptionsLayout);
				getViewById(R.id.photograph).setBackground((this.getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_9_on)));
				countdownOptionsLayout.setVisibility(View.GONE);
				this.getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE); //底部工具条
				slideInFromTop(this.getViewById(R.id.lsq_configBar));
				break;
			default:
				break;
		}
	}


	/**
	 * Observers and the EventBus registration made in loadView are released here. The countdown is
	 * stopped before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		getActivity().getContentResolver().unregisterContentObserver(imageObserver);
		getActivity().getContentResolver().unregisterContentObserver(videoObserver);
		if (getCamera() != null) {
			getCamera().destroy();
		}
		stopCountdown();
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MediaRequest event) {
		// "path_change" refreshes the thumbnail from the newest media item, falling back to the
		// placeholder drawable. "camera" carries the captured image path in its title.
		switch (event.getPath()) {

			case "path_change":
				if (ImageUtils.getLatestMedia(getActivity()) != null && !ImageUtils.getLatestMedia(getActivity()).equals("")) {
					Glide.with(this).load(ImageUtils.getLatestMedia(getActivity()).second).dontAnimate().placeholder(R.drawable.home_ic_photo).into(thumbnailView);
				} else {
					Glide.with(getActivity()).load(R.drawable.home_ic_photo).into(thumbnailView);
				}
				break;
			case "camera":
				if (preferences == null) {
					preferences = RoutingSharedPreferences.getInstance(getActivity());
				}
				// With temporary saving on, the shot opens in PreviewActivity under the "camera"
				// extra; otherwise it becomes the thumbnail and the countdown bar is clickable
				// again.
				if (preferences.getBoolean("pref_picture", false)) {
					Intent intent1 = new Intent(getActivity(), PreviewActivity.class);
					intent1.putExtra(event.getPath(), event.getTitle());
					getActivity().startActivity(intent1);
					getActivity().overridePendingTransition(0, 0);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					countdownLayout.setClickable(true);
					Glide.with(this).load(event.getTitle()).dontAnimate().placeholder(R.drawable.home_ic_photo).into(thumbnailView);
					thumbnailView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public void onOrientationChanged(InterfaceOrientation interfaceOrientation) {
		super.onOrientationChanged(interfaceOrientation);
		// Rotates the timer icon, thumbnail and the three countdown radios to match the device
		// orientation, over 200 ms each.
		AnimHelper.rotateAnimation(getViewById(R.id.photograph), interfaceOrientation, 200);
		AnimHelper.rotateAnimation(getViewById(R.id.img_vew), interfaceOrientation, 200);
		AnimHelper.rotateAnimation(getViewById(R.id.radio_3), interfaceOrientation, 200);
		AnimHelper.rotateAnimation(getViewById(R.id.radio_6), interfaceOrientation, 200);
		AnimHelper.rotateAnimation(getViewById(R.id.radio_9), interfaceOrientation, 200);
	}


	@Override
	public void onPause() {
		// Start recording media changes while the screen is away; onResume reads and clears the
		// effect.
		imageObserver.setEnabled(true);
		videoObserver.setEnabled(true);
		if (preferences == null) {
			preferences = RoutingSharedPreferences.getInstance(getActivity());
		}
		// Stores the current facing and flash mode under the size mode's keys so configureCamera
		// can restore them next time.
		if (PreferenceStore.getSizeMode() != 0 && PreferenceStore.getSizeMode() == 2) {
			if (getCamera() != null) {
				preferences.putBoolean("getCamera", getCamera().isFrontFacingCameraPresent());
			}
			preferences.putValue("mode", getDefaultFlashMode().toString());
		} else {
			if (getCamera() != null) {
				preferences.putBoolean("getCamera1", getCamera().isFrontFacingCameraPresent());
			}
			preferences.putValue("mode1", getDefaultFlashMode().toString());
		}
		// Any running countdown is cancelled when the screen pauses.
		super.onPause();
		stopCountdown();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// 遇到第一个被拒绝的权限时处理
		for (int index = 0; index < grantResults.length; index++) {
			if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
				continue;
			} else if (PackageManager.PERMISSION_DENIED == grantResults[index]) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[index])) {
					showPermissionDialog(getString(R.string.Cancel), getString(R.string.hint), getString(R.string.permission), getString(R.string.Apply));
				}
				return;
			}

		}


	}

	@Override
	public void onResume() {
		// Reloads the thumbnail only if an observer recorded a change and the views exist. On API
		// 23+ it first requests storage access when both permissions are missing.
		if ((videoObserver.getChanged() || imageObserver.getChanged()) && thumbnailView != null) {
			if (Build.VERSION.SDK_INT >= 23) {
				int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
				if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(), permissions, permissionRequestCode);
				} else {
					loadLatestPhoto(ImageUtils.pictureDir);
				}
			} else {
				loadLatestPhoto(ImageUtils.pictureDir);
			}
		}
		// Observers are turned off while the screen is visible, so this screen's own captures do
		// not set the flag.
		imageObserver.setEnabled(false);
		videoObserver.setEnabled(false);
		AdStatusUtil.onActivityResume(getActivity());
		if (preferences == null) {
			preferences = RoutingSharedPreferences.getInstance(getActivity());
		}
		// "pref_preview" on forces full brightness; off returns to the system setting.
		setWindowBrightness(getActivity().getWindow(), preferences.getBoolean("pref_preview", false));
		super.onResume();
	}


	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
	}

	@Override
	public void onTuAlbumDemand(TuCameraFragment fragment) {
	}


	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
		// Restarts the camera capture right after a shot.
		if (fragment.getCamera() != null) {
			fragment.getCamera().startCameraCapture();
		}
		if (preferences == null) {
			preferences = RoutingSharedPreferences.getInstance(getActivity());
		}
		if (result != null) {
			String data = null;
			// Picks the result field that matches the save target chosen in configureCamera: the
			// temp image file when "pref_picture" is on, the album record path otherwise. Nothing
			// is posted if that path is null.
			if (RoutingSharedPreferences.getInstance(fragment.getContext()).getBoolean("pref_picture", false)) {
				if (result.imageFile != null && result.imageFile.getPath() != null) {
					data = result.imageFile.getPath();
					MediaUtils.postResult("camera", data);
				}
			} else {
				if (result.imageSqlInfo != null && result.imageSqlInfo.path != null) {
					data = result.imageSqlInfo.path;
					MediaUtils.postResult("camera", data);
				}
			}

		}


		// Disarms the countdown path after every capture, so the next trigger captures immediately
		// until a countdown is armed again.
		captureReady = false;
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
		// Returns false for every result.
		return false;
	}

}
