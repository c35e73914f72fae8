/*
 * Base launcher screen: on first launch it shows a privacy screen with a start button, and on
 * later launches it runs a timed splash. Both paths end by opening the subclass's main activity,
 * sometimes after showing an ad. onCreate sets the window flags, reads permissions and the
 * subclass's ad preference, and initialises AdManager. It then hands a ConsentResultListener to
 * the consent check, which either reveals the start button or starts a SplashTimer.
 * initAppSettings runs after adStyle is chosen and before AdManager.init, so it can change
 * adEnabled, adStyle or the timing fields first.
 */
package net.quavitix.android.xmlparser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.PrivacyActivity;
import net.quavitix.android.xmlparser.ads.AdManager;
import net.quavitix.android.xmlparser.application.AbstractApplication;
import net.quavitix.promotionsdk.R;

/**
 * 展示类Activity
 * <p>
 * 需要：
 * 1 {@code getRequiredPermissions} 颁发权限
 * 2 {@code shouldShowAd} 是否显示广告
 * 3 {@code initAppSettings} 在该方法中更新配置后的AD数据
 * 4 {@code getMainActivityClass} 加载主页面类
 * <p>
 * 需要在该类实现的方法：在不为空的情况下才调用其父类方法
 * 1 {@code onClick} 包含了2 3 4的点击事件
 * 2 {@code onCheckedChanged} CheckBox 的选择事件
 * 3 {@code initView}
 *
 */

public abstract class LauncherActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Result of hasPermissions at creation. When true, the main activity starts before the ad is
     * shown; otherwise the ad is shown first and OpenMainCallback opens the main activity.
     */
    private boolean permissionsGranted;
    /**
     * Holds shouldShowAd(). When true, the start button and SplashTimer skip the ad and open the
     * main activity directly, and the timer stops polling.
     */
    boolean showAdOnStart;
    protected boolean adEnabled = true;
    protected long splashDuration = 2500L;
    protected long minAdTime = 1000L;
    /**
     * Overwritten in onCreate with 4 or 6, chosen by the app id.
     */
    protected int adStyle = 4;

    protected RelativeLayout rootContainer;
    protected LinearLayout privacyLayout;
    protected AppCompatCheckBox privacyCheckBox;
    protected Button startButton;
    /**
     * Set only on the consent listener's timer path; it stays null when the privacy screen is
     * shown.
     */
    CountDownTimer timer;

    /**
     * With permissions granted, it starts the main activity, shows the ad over it, records the
     * showAd result through setAdShown and finishes at once. Otherwise it records whether
     * showAdWithCallback started, and the callback later opens the main activity and finishes this
     * one.
     */
    final void showAdAndLaunch() {
        if (permissionsGranted) {
            launchMainActivity();
            boolean cachedNow = AdManager.getInstance().showAd();
            AdManager.getInstance().setAdShown(cachedNow);
            finish();
        } else {
            boolean started = AdManager.getInstance().showAdWithCallback(new OpenMainCallback(LauncherActivity.this));
            AdManager.getInstance().setAdShown(started);

        }
    }

    protected abstract Class getMainActivityClass();

    protected abstract String[] getRequiredPermissions();

    protected abstract void initAppSettings();

    protected void launchMainActivity() {
        startActivity(new Intent(this, getMainActivityClass()));
        overridePendingTransition(0, 0);
    }

    protected abstract boolean shouldShowAd();

    /**
     * True when nothing is required or the device is below API 23, where permissions come with the
     * install. Otherwise it returns false at the first permission not granted.
     */
    protected boolean hasPermissions() {
        String[] permissions = getRequiredPermissions();
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String s : permissions) {
                if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }


        return true;
    }

    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    /**
     * Binds the privacy views and routes their clicks and the checkbox's changes here. It is only
     * called on first launch, when the splash layout was set.
     */
    protected void initView() {
        rootContainer = findViewById(R.id.container);
        privacyLayout = findViewById(R.id.ll_privacy);
        privacyCheckBox = findViewById(R.id.cb_privacy);
        TextView privacyTv = findViewById(R.id.tv_privacy_policy);
        startButton = findViewById(R.id.btn_start);
        privacyLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        privacyCheckBox.setOnCheckedChangeListener(this);

        // The negated attribute makes colors[0] apply whenever state_checked is absent, and
        // colors[1] when it is present.
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_checked};

        int[] colors = new int[2];
        colors[0] = ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor);
        colors[1] = ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor);
        ColorStateList colorStateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(privacyCheckBox, colorStateList);
        // Start stays disabled until the privacy box is checked, and onCheckedChanged keeps the
        // two in step.
        startButton.setEnabled(privacyCheckBox.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_privacy) {
            startButton.setEnabled(isChecked);
            int colorRes = isChecked ? R.color.splashButtonTextColor : R.color.splashButtonDisableTextColor;
            startButton.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            // Clearing the first-launch flag makes later launches skip the privacy layout and
            // initView.
            AdStatusUtil.setFirstLaunch(this, false);
            // Skips the ad when showAdOnStart is true or no ad is ready.
            if (showAdOnStart || !AdManager.getInstance().isAdReady()) {
                launchMainActivity();
                finish();
            } else {
                showAdAndLaunch();
            }
        } else if (v.getId() == R.id.ll_privacy) {
            privacyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            // Errors while starting the privacy screen are printed and swallowed, so the launcher
            // stays open.
            try {
                Intent intent = new Intent(this, PrivacyActivity.class);
                //2 隐私协议
                intent.putExtra("privacy_url", ((AbstractApplication) getApplication()).getPrivacyUrl());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher-icon start that only brought an existing task to front finishes here. This
        // returns the user to the screen they last saw instead of restarting the flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            final String action = getIntent().getAction();
            if (Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        // Only a first launch gets a content view; later launches go straight from consent to the
        // splash timer.
        boolean showSplash = AdStatusUtil.isFirstLaunch((Context) this);
        if (showSplash) {
            setContentView(getLayoutId());
        }
        int currentApiVersion = Build.VERSION.SDK_INT;
        // From API 21 the navigation bar is drawn transparent with content laid out behind it. API
        // 19 and 20 fall back to a translucent navigation flag.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            //android P 支持刘海屏全屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        permissionsGranted = hasPermissions();
        showAdOnStart = shouldShowAd();
        //广告样式
        adStyle = ((AbstractApplication) getApplication()).getAppId() == 0 ? 4 : 6;
        initAppSettings();
        AdManager.getInstance().init(this, adStyle, adEnabled);
        if (showSplash) {
            initView();
        }
        // Runs after initView because, on first launch, the listener animates startButton and
        // privacyLayout.
        AdStatusUtil.checkConsent(this, new ConsentResultListener(this, showSplash));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when the privacy screen was shown or no consent result arrived.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive full-screen flags each time the window regains focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
