/*
 * Runs the home screen of a photo app. It sets up an edge-to-edge window, a scrolling page with a
 * status-bar-height overlay, a pull-to-refresh header, and an image banner with dot indicators. It
 * also wires a row of tiles, most of which store an edit mode in PreferenceStore and then open a
 * camera picker, a URI picker, a multi-picker, the filter camera or a settings or gift screen.
 * Picks return through onActivityResult under request codes 1176 and 4, and storage or camera
 * permission answers return through onRequestPermissionsResult under codes 1 and 102. Ad and gift
 * state goes to AdStatusUtil and AdManager at create, start, resume and destroy, and a Handler
 * posts resumeRunnable on every resume and removes it on pause.
 */
package com.quavitix.assemble.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import analytics.session.tracker.SessionTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cody.supads.activity.StartActivity;
import com.jaeger.library.StatusBarUtil;
import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.R;
import com.quavitix.assemble.RoutingSharedPreferences;
import com.quavitix.assemble.TuApplication;
import com.quavitix.assemble.camera.CameraComponentFragment;
import com.quavitix.assemble.camera.CameraSkinEditFragment;
import com.quavitix.assemble.camera.FilterCompareFragment;
import com.quavitix.assemble.camera.MultipleCompareFragment;
import com.quavitix.assemble.util.Banner;
import com.quavitix.assemble.util.BannerImageView;
import com.quavitix.assemble.util.ConfirmDialog;
import com.quavitix.assemble.util.FadingScrollView;
import com.quavitix.assemble.util.ImageUtils;
import com.quavitix.assemble.util.MediaUtils;
import com.quavitix.assemble.util.RefreshHeaderView;
import com.quavitix.assemble.util.ScreenUtils;
import com.quavitix.assemble.view.GoRefreshLayout;
import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.photos.editor.EditorLauncher;
import com.quavitix.video.trimmer.VideoTrimmerLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.quavitix.android.xmlparser.AdSettings;
import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.GiftItem;
import net.quavitix.android.xmlparser.ViewStateListener;
import net.quavitix.android.xmlparser.GiftActivity;
import net.quavitix.android.xmlparser.ads.AdManager;

import org.greenrobot.eventbus.EventBus;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;

import unnamed.JPmsUtl;

/**
 * Implements View.OnClickListener so the home tiles share one onClick that switches on view id. It
 * implements ViewStateListener so AdStatusUtil can report loaded gift items back through
 * onGiftItemsLoaded.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ViewStateListener {
    private LinearLayout assembleLine;
    private LinearLayout albumLine;
    private LinearLayout editLine;
    private LinearLayout filtersLayout;

    private LinearLayout settingLine;
    private LinearLayout giftLine;
    ProgressDialog progressDialog;
    GoRefreshLayout srl;

    ImageView adImage;
    LinearLayout advertLayout;
    TextView recommendAd;
    private TextView title;

    Animation scaleAnim;
    private Animation scaleInAnim;
    private Animation scaleOutAnim;

    RelativeLayout galleryLayout;

    String imagePath;

    private RoutingSharedPreferences prefs;

    /**
     * Shared by openGallery and the REQUEST_PERMISSION branch of onActivityResult. Both ask for
     * storage under code 1, which onRequestPermissionsResult handles.
     */
    static String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Compared only against requestCode in onActivityResult; the storage requests in this class
     * use code 1, not this value.
     */
    final int REQUEST_PERMISSION = 260;


    FrameLayout nal;
    /**
     * Checked only in onActivityResult, where a missing camera grant leads to a new camera request
     * under code 102.
     */
    final int REQUEST_CAMERA = 259;
    private FadingScrollView root;
    /**
     * Bound to the thread that constructs the activity; it is used only to post resumeRunnable in
     * onResume and remove it in onPause.
     */
    Handler handler = new Handler();
    /**
     * Set true at the end of onResume and false in onPause.
     */
    boolean resumed = false;

    private LinearLayout dotLayout;
    private Banner slider;
    ImageView autodImage;
    private ViewPager viewPager;
    /**
     * Each entry becomes one banner page in setupBanner and is matched by position to the six
     * pager_image ids there, so this array must not grow past six entries or set[i] goes out of
     * bounds.
     */
    private int[] bannerIds = new int[]{R.drawable.bannar_facelift, R.drawable.bannar_sticker, R.drawable.bannar_crop, R.drawable.bannar_smudge, R.drawable.bannar_adjust, R.drawable.bannar_aperture};
    private List<Integer> mBannerDatas;
    private List<View> list;
    private LinearLayout fairLine;
    ImageView beautyIcon;
    ImageView editIcon;
    ImageView galleryIcon;
    ImageView filterIcon;
    ImageView collageIcon;
    LinearLayout autodLine;
    RelativeLayout headRelative;
    LinearLayout headLine;
    RelativeLayout bottomRelative;

    private void initPlaceholder() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and so before openFilterManager can be reached further down
        // this method.
        TuApplication.tuinit(this);
        super.onCreate(savedInstanceState);
        // This activity is passed as the ViewStateListener, so list changes arrive in
        // onGiftItemsLoaded.
        AdStatusUtil.init(this, this, "V2/PhotoAppList.xml");
        // Called right after AdStatusUtil.init with the same activity, before any layout is
        // inflated.
        AdStatusUtil.prepare(this);

        StatusBarUtil.setTransparent(this);


        // Fullscreen is requested before the content view is set; the Lollipop branch then styles
        // the system bars.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#ffffff"));
            // Transparent status bar with light system bars
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // FLAG_TRANSLUCENT_STATUS is added and then cleared again, so the final state is a
            // status bar that the app paints itself (FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) in
            // transparent, with light-bar flags asking for dark icons over the white navigation
            // bar and the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // From Android P on, the window may lay out into a display cutout along the short
                // edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        prefs = RoutingSharedPreferences.getInstance(this);
        initPlaceholder();
        // When the stored Camera_Mode flag is true, the filter camera starts straight from launch
        // with size mode 1, even before the content view exists.
        if (prefs.getBoolean("Camera_Mode", false)) {
            PreferenceStore.setSizeMode(1);
            openFilterManager();
        }
        setContentView(R.layout.activity_main);
        // Must run before bindView, because bindView reads scaleInAnim.
        initScaleAnimations();
        bindView();

        advertLayout = (LinearLayout) findViewById(R.id.advert);
        settingLine = (LinearLayout) findViewById(R.id.line_setting);
        giftLine = (LinearLayout) findViewById(R.id.line_gift);

        // The gift tile is shown only while AdStatusUtil reports gifts as enabled.
        if (!AdStatusUtil.isGiftEnabled(this)) {
            giftLine.setVisibility(View.GONE);

        } else {
            giftLine.setVisibility(View.VISIBLE);
        }

        galleryLayout = (RelativeLayout) findViewById(R.id.gallery_line);
        // Depends on the fields filled by bindView and on giftLine and settingLine found just
        // above. If any of the eight views is missing from the layout, setOnClickListener throws a
        // NullPointerException on it.
        setClickListeners();
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage(this.getString(R.string.progressDialog));
        progressDialog.setCancelable(true);

        adImage = (ImageView) findViewById(R.id.ima_ad);
        recommendAd = (TextView) findViewById(R.id.recommend_ad);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.lineLayout_dot);
        beautyIcon = (ImageView) findViewById(R.id.ic_beauty);
        editIcon = (ImageView) findViewById(R.id.ic_edit);
        galleryIcon = (ImageView) findViewById(R.id.ic_gallery);
        filterIcon = (ImageView) findViewById(R.id.ic_filter);
        collageIcon = (ImageView) findViewById(R.id.ic_collage);
        autodLine = (LinearLayout) findViewById(R.id.line_autod);

        headRelative = (RelativeLayout) findViewById(R.id.rela_head);
        headLine = (LinearLayout) findViewById(R.id.line_head);
        bottomRelative = (RelativeLayout) findViewById(R.id.rele_bottom);
        // OnLayoutReadyListener runs on the header's global layout passes, after its views have
        // been measured.
        headRelative.getViewTreeObserver().addOnGlobalLayoutListener(new OnLayoutReadyListener(this));

        nal = (FrameLayout) findViewById(R.id.nac_layout);
        // getIdentifier returns 0 when the platform has no status_bar_height dimen; the overlay
        // then keeps its layout height.
        int thsld = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (thsld > 0) {
            int idx = getResources().getDimensionPixelSize(thsld);

            if (idx > 0) {
                ViewGroup.LayoutParams layoutParams = nal.getLayoutParams();
                // The overlay becomes exactly one status bar tall, for example 72 px on a device
                // whose dimen resolves to 72.
                layoutParams.height = idx;
                nal.setLayoutParams(layoutParams);
            }
        }
        root = (FadingScrollView) findViewById(R.id.nac_root);
        // The overlay starts fully transparent.
        nal.setAlpha(0);
        // Converts a 100 dp threshold with the system density, for example 200 px at density 2.0.
        // It is passed to ScrollAlphaListener; below KitKat the overlay is hidden instead.
        int listAlpha = dp2px(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root.setScrollViewListener(new ScrollAlphaListener(this, listAlpha));
        } else {
            nal.setVisibility(View.GONE);
        }


        RefreshHeaderView headerView = new RefreshHeaderView(this);
        // srl is bound in bindView, which is why bindView must run before this line.
        srl.setHeaderView(headerView);
        srl.setOnRefreshListener(new OnReadyCallback(this));
        // Must come before setupBanner, which iterates mBannerDatas.
        initBannerIds();
        setupBanner();

        com.cody.supads.activity.MainActivity.onMainLaunch(this);
        com.cody.supads.activity.MainActivity.setupForVipIcon(this, com.noya.collage.beautycam.R.id.vip_icon_main_page);
        com.cody.supads.activity.MainActivity.setupForVipBanner(this, com.noya.collage.beautycam.R.id.vip_banner_main_page);

        // Writes is_remove_ads = true into AdSettings on every creation of this activity.
        setremove();
    }


    private void initScaleAnimations() {


        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.voice_button_anim);
        scaleOutAnim = AnimationUtils.loadAnimation(this, R.anim.voice_button_exit_anim);
        scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.voice_button_in_anim);
        // Only the in and out animations get listeners; scaleAnim is loaded without one.
        scaleInAnim.setAnimationListener(new ShowAnimationListener(this));
        scaleOutAnim.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * Copies bannerIds into a list in the same order, so banner page i shows bannerIds[i].
     */
    private void initBannerIds() {
        mBannerDatas = new ArrayList<>();
        for (int i = 0; i < bannerIds.length; i++) {
            mBannerDatas.add(bannerIds[i]);
        }

    }


    private void setClickListeners() {


        // Every view in this array routes to this activity's onClick; their order here has no
        // effect.
        View[] lines = new View[]{giftLine, fairLine, assembleLine, albumLine, editLine, filtersLayout, autodImage, settingLine};

        for (View line : lines) {
            line.setOnClickListener(this);
        }


    }

    private void setupBanner() {

        // These ids tie each page to a BannerClickListener case: page 1 sets edit mode 3, page 2
        // mode 4, page 3 mode 9, page 4 mode 6, page 5 mode 8 and page 6 mode 7.
        int[] set = {R.id.pager_image1, R.id.pager_image2, R.id.pager_image3, R.id.pager_image4, R.id.pager_image5, R.id.pager_image6};
        // This local list holds the page images and shadows the field list, which is later set to
        // the dot views.
        List<ImageView> list = new ArrayList<>();
        ImageView imageView;
        for (int i = 0; i < mBannerDatas.size(); i++) {
            //初始化imageView
            imageView = new BannerImageView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);

            // Glide loads the drawable resource asynchronously and shows the default banner
            // drawable both while loading and if loading fails.
            Glide.with(this)
                    .load(mBannerDatas.get(i))
                    .placeholder(R.drawable.home_banner_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.home_banner_default)
                    .into(imageView);
            imageView.setId(set[i]);
            imageView.setOnClickListener(new BannerClickListener());
            list.add(imageView);

        }

        //设置线性布局显示下面的白点总和
        this.list = addDots(dotLayout, loadDrawable(MainActivity.this, R.drawable.ic_dot_focused), list.size()); //第二个参数为dot的周围的circle自定义drawable
        // Banner receives the ViewPager and the dot list, one dot per page, while the page images
        // are handed over through setViews before setup and start.
        slider = new Banner(MainActivity.this, viewPager, this.list, 5000);

        slider.setViews(list);
        slider.setup();
        slider.start();
    }

    /**
     * Makes a 10 dp square dot with a 4 dp bottom margin, gives it a freshly generated id and
     * passes it with the target layout to AddViewTask on the UI thread. It returns the id so that
     * addDots can look the view up.
     */
    private int addDotView(LinearLayout linearLayout, Drawable drawable) {
        final View dotView = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ScreenUtils.dip2px(this, 10.0F);
        layoutParams.height = ScreenUtils.dip2px(this, 10.0F);
        layoutParams.bottomMargin = ScreenUtils.dip2px(this, 4.0F);
        dotView.setLayoutParams(layoutParams);
        dotView.setBackground(drawable);
        final int id = View.generateViewId();
        dotView.setId(id);
        // When called on the UI thread, as from onCreate, runOnUiThread runs the task at once, so
        // it has finished before the id is returned.
        this.runOnUiThread(new AddViewTask(this, linearLayout, dotView));
        return dotView.getId();
    }

    public static Drawable loadDrawable(Context c, int resId) {
        return ContextCompat.getDrawable(c, resId);
    }

    /**
     * Builds num dots and resolves each through findViewById; an entry is null if that dot is not
     * yet in this activity's view hierarchy. For example, six banner pages lead to six lookups.
     */
    private List<View> addDots(LinearLayout linearLayout, Drawable drawable, int num) {
        List<View> dots = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            View dot = findViewById(addDotView(linearLayout, drawable));
            dots.add(dot);
        }
        return dots;
    }


    /**
     * Adds ViewSizeAdjuster to v's tree observer so that it runs on each global layout pass of v.
     */
    void observeLayout(View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewSizeAdjuster(this, v));
    }

    private void showPermissionTip(boolean i, String s) {
    }

    /**
     * Uses the system display density rather than this activity's resources, and truncates the
     * result: 100 dp at density 2.75 gives 275 px, and 1 dp at 1.5 gives 1.
     */
    public static int dp2px(int dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Method 1 opens the camera picker, 2 opens the URI picker, and any other value returns after
     * CGallery.init. The method stops before init if JPmsUtl.checkSd is false.
     */
    private void openGallery(int method) {
        if (!JPmsUtl.checkSd(this)) {
            return;
        }
        CGallery.init(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int camerat = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int storge = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // checkSelfPermission returns 0 when granted. A request under code 1 is made only when
            // both storage permissions are ungranted, and on that path no picker opens; an
            // all-granted answer later only initializes CGallery.
            if (camerat != 0 && storge != 0) {
                // Storage permissions have not been granted
                ActivityCompat.requestPermissions(this, permissions
                        , 1);
            } else {
                if (method == 1) {
                    launchCameraPicker();
                    return;
                } else if (method != 2) {
                    return;
                }
                openUriPick();
            }
        } else {
            // Below Marshmallow, permissions come at install time, so the same dispatch runs
            // without a check.
            if (method == 1) {
                launchCameraPicker();
                return;
            } else if (method != 2) {
                return;
            }
            openUriPick();
        }
    }

    private void launchCameraPicker() {
        // The picker gets two follow-on intents: ShowEditActivity for images and a light-styled
        // video trimmer intent for videos.
        CGallery.Builder builder = new CGallery.Builder(this, "cgallery.intent.action.Camera2Detail");
        Intent imageIntent = new Intent(this, ShowEditActivity.class);
        VideoTrimmerLauncher.Builder builder1 = new VideoTrimmerLauncher.Builder(this);
        builder1.setLightStyle(true);

        Intent intent1 = builder1.buildIntent();

        builder.setImageEditorIntent(imageIntent);
        builder.setVideoEditorIntent(intent1);
        builder.build().launch();
    }

    private void setremove() {
        AdSettings.putBoolean(this, "is_remove_ads", true);
    }

    //多选
    private void openMultiPick(int pickCount) {
        if (!JPmsUtl.checkSd(this)) {
            return;
        }
        CGallery.init(getApplicationContext());
        // The request code is the pick count, so openMultiPick(4) comes back in onActivityResult
        // under requestCode 4, the branch that opens EditorLauncher.
        CGallery.Builder builder = new CGallery.Builder(this, "cgallery.intent.action.MULTI-PICK");
        builder.setRequestCode(pickCount);
        // Turns off repeated selection in the multi-picker.
        builder.setMultiPickerRepeat(false);
        builder.build().launch();
    }

    public void openUriPick() {
        // Request code 1176 matches the onActivityResult branch that hands the returned Intent to
        // IntentDispatchTask.
        CGallery.Builder builder = new CGallery.Builder(this, "cgallery.intent.action.URI-PICK");
        builder.setRequestCode(1176);
        builder.setMediaType(1);
        builder.build().launch();
    }

    final void openBeautyEditor() {

        // A fresh CameraComponentFragment is created each time and configured with this activity.
        new CameraComponentFragment().configureCamera(this);

    }

    final void openFilterManager() {
        // Stops silently when JPmsUtl.checkCamSd is false; otherwise TuSdk reports the filter
        // manager's state to filterDelegate.
        if (!JPmsUtl.checkCamSd(this)) {
            return;
        }
        TuSdk.checkFilterManager(filterDelegate);
    }

    /**
     * Field initializers run during construction, before onCreate, so filterDelegate is already
     * set when onCreate reaches openFilterManager.
     */
    private FilterManager.FilterManagerDelegate filterDelegate = new CameraPermissionCallback(this);

    private void bindView() {



        fairLine = (LinearLayout) findViewById(R.id.fair_line);

        assembleLine = (LinearLayout) findViewById(R.id.assemble);
        albumLine = (LinearLayout) findViewById(R.id.album);

        editLine = (LinearLayout) findViewById(R.id.edit_line);

        filtersLayout = (LinearLayout) findViewById(R.id.filters_rela);

        srl = (GoRefreshLayout) findViewById(R.id.goRefreshlayout);

        title = (TextView) this.findViewById(R.id.title);
        autodImage = (ImageView) findViewById(R.id.autod_img);
        ImageView autodImage1 = this.autodImage;
        Animation animation = this.scaleInAnim;

        SpannableString spannableString = new SpannableString("美颜拍照相机");
        StyleSpan span = new StyleSpan(Typeface.BOLD);

        // The bold span covers indices 0 to 6, the whole six-character literal; with
        // SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge would not be bolded.
        spannableString.setSpan(span, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (this.title != null) {
        }
    }

    @Override
    public void onClick(View view) {

        // An ad is counted unless the user is ad-free
        switch (view.getId()) {
            case R.id.album:
                // Album: edit mode 0, then method 1, which opens the camera picker.
                PreferenceStore.setEditMode(0);
                openGallery(1);
                if (AdStatusUtil.isAdDisabled(this))
                    break;
                AdManager.getInstance().recordClick();
                break;
            case R.id.assemble:
                // Multi-pick of four images; no edit mode is set.
                openMultiPick(4);
                if (AdStatusUtil.isAdDisabled(this))
                    break;
                AdManager.getInstance().recordClick();
                break;
            case R.id.autod_img:
                // Filter camera with size mode 1; no ad click is recorded for this tile.
                PreferenceStore.setSizeMode(1);
                openFilterManager();
                break;
            case R.id.edit_line:
                PreferenceStore.setEditMode(0);
                openGallery(2);
                if (AdStatusUtil.isAdDisabled(this))
                    break;
                AdManager.getInstance().recordClick();
                break;
            case R.id.fair_line:
                // Same URI pick as edit_line, but with edit mode 1; filters_rela below uses mode
                // 5.
                PreferenceStore.setEditMode(1);
                openGallery(2);
                if (AdStatusUtil.isAdDisabled(this))
                    break;
                AdManager.getInstance().recordClick();
                break;
            case R.id.filters_rela:
                PreferenceStore.setEditMode(5);//滤镜
                openGallery(2);
                if (AdStatusUtil.isAdDisabled(this))
                    break;
                AdManager.getInstance().recordClick();
                break;
            case R.id.line_gift:
                startActivity(new Intent(this, GiftActivity.class));
                if (AdStatusUtil.isAdDisabled(this))
                    break;
                AdManager.getInstance().recordClick();
                break;
            case R.id.line_setting:
                startActivity(new Intent(this, SettingCameraActivity.class));
                // Unlike every other case, the settings tile records a click without checking
                // AdStatusUtil.isAdDisabled.
                AdManager.getInstance().recordClick();
                break;
        }
    }

    /**
     * Each banner page stores its own edit mode (see the pager id array in setupBanner), opens the
     * URI picker, and counts an ad click unless ads are disabled.
     */
    private class BannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pager_image1:
                    PreferenceStore.setEditMode(3);
                    openGallery(2);
                    if (AdStatusUtil.isAdDisabled(MainActivity.this))
                        break;
                    AdManager.getInstance().recordClick();
                    break;
                case R.id.pager_image2:
                    PreferenceStore.setEditMode(4);
                    openGallery(2);
                    if (AdStatusUtil.isAdDisabled(MainActivity.this))
                        break;
                    AdManager.getInstance().recordClick();
                    break;
                case R.id.pager_image3:
                    PreferenceStore.setEditMode(9);
                    openGallery(2);

                    if (AdStatusUtil.isAdDisabled(MainActivity.this))
                        break;
                    AdManager.getInstance().recordClick();
                    break;
                case R.id.pager_image4:
                    PreferenceStore.setEditMode(6);
                    openGallery(2);
                    if (AdStatusUtil.isAdDisabled(MainActivity.this))
                        break;
                    AdManager.getInstance().recordClick();
                    break;
                case R.id.pager_image5:
                    PreferenceStore.setEditMode(8);
                    openGallery(2);

                    if (AdStatusUtil.isAdDisabled(MainActivity.this))
                        break;
                    AdManager.getInstance().recordClick();
                    break;
                case R.id.pager_image6:
                    PreferenceStore.setEditMode(7);
                    openGallery(2);

                    if (AdStatusUtil.isAdDisabled(MainActivity.this))
                        break;
                    AdManager.getInstance().recordClick();
                    break;
            }
        }
    }

    @Override
    public void onGiftItemsLoaded(ArrayList<GiftItem> list) {
        // Stores the new items and invalidates the options menu so that it is rebuilt from them.
        AdStatusUtil.setGiftItems(list);
        invalidateOptionsMenu();
    }

    public void editImage(Uri uri) {
        // The component and its three fragment classes are set up before any input check, so a
        // null uri, path or bitmap still creates the component but returns without showing it.
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(this, new ComponentResultListener(this));

        component.componentOption().editSkinOption()
                .setComponentClazz(CameraSkinEditFragment.class);

        component.componentOption().editMultipleOption()
                .setComponentClazz(MultipleCompareFragment.class);

        component.componentOption().editFilterOption()
                .setComponentClazz(FilterCompareFragment.class);
        if (uri == null) {
            return;
        }
        // A file path is needed so that the EXIF orientation can be read from it below.
        this.imagePath = MediaUtils.getRealPath(this, uri);

        if (this.imagePath == null) {
            return;
        }
        if (this.imagePath == null) {
            return;
        }
        Bitmap bitmap;
        try
        {
            // Decodes the full bitmap through the content resolver; an IOException here skips the
            // component and is only printed.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

            if (bitmap == null) {
                return;
            }
            // Passes the EXIF orientation read from the file path to rotateBitmap; a null result
            // stops the flow.
            bitmap = ImageUtils.rotateBitmap(bitmap, ImageUtils.readExifOrientation(this.imagePath));

            if (bitmap == null) {
                return;
            }
            // The path is stored through setSavedKey before the component is shown.
            PreferenceStore.setSavedKey(this.imagePath);
            // 启动组件
            component.setImage(bitmap)
                    .setAutoDismissWhenCompleted(true)
                    .showComponent();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Reset to false on every onResume.
     */
    boolean cameraPending = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the pickers' handling; the permission checks below run for
        // any result code.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1176) {
                if (data != null && data != null) {
                    // The URI-pick result is processed off the main thread by IntentDispatchTask.
                    new Thread(new IntentDispatchTask(this, data)).start();
                }

            } else if (requestCode == 4) {
                if (data != null) {
                    // The multi-picker returns its URIs under result_multi_pick; they open in
                    // EditorLauncher with the eraser tool included.
                    ArrayList<Uri> result = data.getParcelableArrayListExtra("result_multi_pick");
                    if (result != null) {
                        EditorLauncher.Builder outputEditorBuilder = new EditorLauncher.Builder(this);
                        outputEditorBuilder.setImageUris(result);
                        outputEditorBuilder.setContainEraser(true);
                        EditorLauncher.LaunchRequest build = outputEditorBuilder.build();
                        build.start();
                    }
                }
            }
        }
        // Re-checks storage and, with both permissions still ungranted, asks again under code 1;
        // otherwise it initializes CGallery.
        if (requestCode == REQUEST_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int camerat = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int storge = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (camerat != 0 && storge != 0) {
                    // Storage permissions have not been granted
                    ActivityCompat.requestPermissions(this, permissions
                            , 1);
                } else {
                    CGallery.init(getApplicationContext());
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // A missing camera grant is requested under code 102, whose all-granted answer opens
            // the beauty editor.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
            }
        }
        // super is called last, after this class has handled every branch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is reported to StartActivity.onEventExit. Every key returns false and
            // super.onKeyDown is never called, so the default key handling is not reached from
            // here.
            StartActivity.onEventExit(this);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Pairs with AdStatusUtil.init in onCreate.
        AdStatusUtil.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.onPause(this);

        resumed = false;
        // Pairs with the post in onResume, so that resumeRunnable does not run while the activity
        // is paused.
        handler.removeCallbacks(resumeRunnable);
    }

    /**
     * A single instance created at construction, so that removeCallbacks in onPause matches the
     * object posted in onResume.
     */
    Runnable resumeRunnable = new PeriodicRefreshTask(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays true when no entry is denied, including an empty grantResults array such as an
        // interrupted request returns.
        boolean b = true;

        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    b = false;
                    // A false result after a denial means the system will not prompt again, so a
                    // ConfirmDialog is shown whose button is handled by
                    // SettingsDialogClickListener. Only the first denied entry is handled, because
                    // of the break.
                    boolean k = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!k) {
                        new ConfirmDialog(this, R.style.MyCustomDialog,
                                getString(R.string.dlg_cancel),
                                getString(R.string.hint),
                                getString(R.string.permission),
                                getString(R.string.Apply), R.drawable.ic_launcher, new SettingsDialogClickListener(this)).show();
                    } else {
                        showPermissionTip(false, getString(R.string.dlg_cancel));
                    }

                    break;
                }

            }
            // Example: grantResults [GRANTED, GRANTED] leaves b true, so only CGallery.init runs
            // and no picker is opened here.
            if (b) {
                CGallery.init(getApplicationContext());
            }
        } else if (requestCode == 102) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    b = false;
                    boolean k = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!k) {
                        // For camera code 102, a denial without rationale ends the method
                        // silently. With rationale, the tip runs and b stays false, so the editor
                        // does not open.
                        return;
                    } else {
                        showPermissionTip(true, getString(R.string.Cancel));
                    }

                    break;
                }

            }
            if (b) {
                // Reached only when no camera result is denied, for example [GRANTED].
                openBeautyEditor();
            }
        }
    }

    @Override
    protected void onResume() {
        // Ad and session hooks run before super.onResume.
        AdStatusUtil.onActivityResume(this);
        SessionTracker.onResume(this);

        cameraPending = false;
        if (AdStatusUtil.hasPendingUpdate()) {
            // Any update that AdStatusUtil has queued is applied on this resume.
            AdStatusUtil.applyPendingUpdate(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
        super.onResume();
        if (progressDialog != null) {
            // Any showing progress dialog is dismissed on every resume.
            progressDialog.dismiss();
        }
        resumed = true;
        // Posts resumeRunnable to run on a later pass of the main loop; onPause removes it again.
        handler.post(resumeRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart, on every start of the activity.
        AdStatusUtil.onStart(this);
    }
}
