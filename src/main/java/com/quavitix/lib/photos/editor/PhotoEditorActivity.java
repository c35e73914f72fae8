/*
 * Runs the photo editor screen: it reads one or more image URIs from the launching intent and
 * builds an EditorDocument whose LayerList holds the background, image, text, sticker and
 * FreePerspectiveLayer layers. Edits, previews and per-image history go through the bound
 * ProcessingService. Panels are fragments added into the category or sticker containers with slide
 * animations; the toolbar animates out while a panel is open and back in when it closes, and the
 * undo and redo buttons are re-checked on close. Gallery results come back through
 * onActivityResult and become new layers, crops or background images. The EditorHost getters hand
 * the same controllers to the fragments, and ActivityHandler runs layer setup, the delayed text
 * panel and the keep-screen-on timer on the main looper.
 */
package com.quavitix.lib.photos.editor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundClickListener;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundDrawableTask;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundLoader;
import com.quavitix.lib.photos.editor.controls.ActionCallbacks;
import com.quavitix.lib.photos.editor.controls.ImageUriListener;
import com.quavitix.lib.photos.editor.controls.CategoryCallbacks;
import com.quavitix.lib.photos.editor.controls.GestureCallbacks;
import com.quavitix.lib.photos.editor.fragments.LayoutPageFragment;
import com.quavitix.lib.photos.editor.fragments.BorderPageFragment;
import com.quavitix.lib.photos.editor.fragments.RatioFragment;
import com.quavitix.lib.photos.editor.fragments.SaveShareFragment;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.EffectCallbacks;
import com.quavitix.lib.photos.editor.controls.FilterControls;
import com.quavitix.lib.photos.editor.controls.HistoryControls;
import com.quavitix.lib.photos.editor.controls.ImageCallbacks;
import com.quavitix.lib.photos.editor.controls.LayerCallbacks;
import com.quavitix.photos.imageprocs.b.ProgressListener;
import com.quavitix.lib.photos.editor.controls.TextControls;
import com.quavitix.lib.photos.editor.controls.ToolbarCallbacks;
import com.quavitix.lib.photos.editor.controls.ToggleGroupControls;
import com.quavitix.lib.photos.editor.controls.WhiteBalanceControls;
import com.quavitix.lib.photos.editor.controls.ZoomCallbacks;
import com.quavitix.lib.photos.editor.data.EditorDao;
import com.quavitix.lib.photos.editor.data.EditorViewModel;
import com.quavitix.lib.photos.editor.fragments.BrushFragment;
import com.quavitix.lib.photos.editor.fragments.CategoryFragment;
import com.quavitix.lib.photos.editor.fragments.CropFragment;
import com.quavitix.lib.photos.editor.fragments.CurveFragment;
import com.quavitix.lib.photos.editor.fragments.OperatingFragment;
import com.quavitix.lib.photos.editor.fragments.StickerFragment;
import com.quavitix.lib.photos.editor.fragments.TextEditorFragment;
import com.quavitix.lib.photos.editor.viewmodel.StickerViewModel;
import com.quavitix.lib.photos.editor.layer.BackgroundLayer;
import com.quavitix.lib.photos.editor.layer.CollageLayer;
import com.quavitix.lib.photos.editor.layer.FreePerspectiveLayer;
import com.quavitix.lib.photos.editor.layer.OnLayerChangeListener;
import com.quavitix.lib.photos.editor.layer.NewBrushLayer;
import com.quavitix.lib.photos.editor.layer.SingleImageLayer;
import com.quavitix.lib.photos.editor.layer.StickerLayer;
import com.quavitix.lib.photos.editor.layer.TextLayer;
import com.quavitix.lib.photos.editor.brush.BrushListener;
import com.quavitix.lib.photos.editor.brush.EffectItem;
import com.quavitix.lib.photos.editor.brush.OverlayItem;
import com.quavitix.lib.photos.editor.layer.brush.MediaListFragment;
import com.quavitix.lib.photos.editor.brush.SizedBrush;
import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerChangeListener;
import com.quavitix.lib.photos.editor.sticker.StickerClickListener;
import com.quavitix.lib.photos.editor.sticker.StickerDrawableLoader;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;
import com.quavitix.lib.photos.editor.sticker.StickerLoader;
import com.quavitix.lib.photos.editor.g.ItemList;
import com.quavitix.lib.photos.editor.widget.CropControllerView;
import com.quavitix.lib.photos.editor.widget.CurveView;
import com.quavitix.lib.photos.editor.widget.FloatShapeView;
import com.quavitix.lib.photos.editor.widget.EditorView;
import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imageprocs.AspectRatio;
import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.Layer;
import com.quavitix.photos.imageprocs.LayerList;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.ProcessingService;
import com.quavitix.photos.imageprocs.TaskBatch;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.editing.EditManager;
import com.quavitix.photos.imageprocs.OutputConfig;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.quavitix.android.xmlparser.ads.AdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, StickerLoader.LoadCallback, BackgroundLoader.LoadListener, StickerClickListener, BackgroundClickListener, View.OnClickListener, View.OnLayoutChangeListener, EffectCallbacks, BrushListener, ImageCallbacks {

    /**
     * Request codes that onActivityResult switches on. clearEditors passes the literal 5, which
     * equals REQUEST_PICK_IMAGE_FOR_BACKGROUND, so its result takes the background branch.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_SMART_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    private static final int REQUEST_PICK_IMAGE_FOR_REPLACE = 4;
    private static final int REQUEST_PICK_IMAGE_FOR_BACKGROUND = 5;

    private RecyclerView historyList;
    float pendingScale;
    private FrameLayout container;

    /**
     * Controller for crop view
     */
    FloatShapeView touchController;
    FrameLayout saveContent;
    EditorDocument editor;
    /**
     * The editor document's layer list, taken once in onCreate. Each addLayer call in this class
     * appends to it, and getCurrent decides whether a text, sticker or image edit reuses the
     * current layer or creates a new one.
     */
    LayerList filterStack;
    private LayerHistoryAdapter historyAdapter;
    private ImageButton historyExpandBtn;
    private ImageButton historyUndoBtn;
    StickerChangeListener stickerSelection;
    private ImageButton historyRedoBtn;
    AppCompatImageView originalComparison;
    private CurveView curveView;
    private CropControllerView cropView;
    CategoryFragment categoryPanel;
    RatioFragment effectPanel;
    BorderPageFragment adjustPanel;
    CurveFragment curvePanel;
    LayoutPageFragment layoutPanel;
    CropFragment cropFragment;
    OperatingFragment activeOverlay;
    ItemList<Layout> resultHolder;
    CollageLayer drawController;
    SingleImageLayer cropController;

    /**
     * Manager for processing image
     */
    ProcessingService processingService;
    ImageUriListener saveProgressListener;
    SaveShareFragment subFragment;
    Handler messageHandler;
    private AppCompatImageButton textInputCancelBtn;
    private AppCompatImageButton textInputDoneBtn;
    private AppCompatImageButton textFontBtn;
    private AppCompatImageButton textColorBtn;
    private AppCompatImageButton textSpacingBtn;
    EditText textInputEdit;
    LinearLayout textTab;
    ConstraintLayout textInputLayout;
    TextEditorFragment textFragment;
    InputMethodManager inputMethodManager;
    boolean containEraser;
    private FrameLayout bannerAd;
    FrameLayout categoryFragmentLayout;
    FrameLayout categoryContent;
    FrameLayout stickerFragmentLayout;
    int lastWindowHeight;
    private Fragment currentFragment;
    ArrayList<Uri> imageUris;
    private int defaultImageSize;
    private SharedPreferences prefs;
    BackgroundLayer backgroundEditor;
    Toolbar toolbar;
    /**
     * Save file path
     */
    String savePath;
    FragmentManager fragmentManager;
    EditorView editorView;
    MediaListFragment imageSource;
    /**
     * Set in onCreate from the URI count: Single for one image, Collage for two to nine, and None
     * for zero or more than nine.
     */
    private EditorHost.EditMode editorMode = EditorHost.EditMode.None;
    /**
     * Time of the last ACTION_UP in milliseconds, or -1 before any touch. The
     * MSG_CHECK_SCREEN_OFF_ENABLED check measures idle time from this value.
     */
    private long lastTouchTime = -1L;
    /**
     * True after the handler has cleared FLAG_KEEP_SCREEN_ON for inactivity. The next ACTION_UP
     * restores the flag, restarts the check and resets this to false.
     */
    private boolean screenOffPending = false;
    /**
     * Cleared when a panel closes in showFragment or setEffectPanel. A queued MSG_SHOW_TEXT_TAB
     * message keeps re-posting itself until this is true.
     */
    boolean fragmentLocked = false;
    /**
     * Records that hideComparison hid the compare button, so that opening a CropFragment through
     * showFragment shows it again.
     */
    boolean originalHiddenByFragment = false;
    /**
     * When onPause sees this set, it refreshes the single image layer's bitmap and makes the
     * overlay layers visible again.
     */
    boolean isEditing = false;
    /**
     * Set when setBusy hides the compare button, so that setBusy(false) shows it again.
     */
    private boolean originalHiddenByUser = false;
    /**
     * While true, onTouchEvent routes each event to touchController and the collage selection. The
     * ACTION_UP that ends the drag clears both.
     */
    boolean isTouchDragging = false;
    float touchStartY = 0.0F;
    private boolean touchConsumed = false;
    int dragState = 0;
    boolean layoutPending = false;
    boolean unusedFlag = false;

    /**
     * History index
     */
    int historyIndex = 0;
    /**
     * Layout position last chosen through the history controls; preselects it in the layout panel.
     */
    int pendingIndex = 0;

    /**
     * Processing service connection.
     */
    private ServiceConnection processingConnection = new ProcessingServiceConnection(this);
    /**
     * Change listener attached to every text, sticker and free-image layer this class creates or
     * reuses.
     */
    OnLayerChangeListener editListener = new PanelVisibilityListener(this);
    private LayerCallbacks layerListener = new EditorControlListener(this);
    private CategoryCallbacks menuListener = new MainMenuListener(this);
    GestureCallbacks editorCallbacks = new ImageInteractionListener(this);
    private TextControls sliderListener = new TextEditListener(this);
    private HistoryControls stateHandler = new EditorItemSource(this);
    private ActionCallbacks textListener = new LayerActions(this);
    private ZoomCallbacks itemListener = new StickerActionListener(this);
    /**
     * Receives save progress and results; see SaveCallback.
     */
    SaveCallback saveCallback = new SaveCallback();
    /**
     * Toolbar height cached the first time the toolbar is hidden. It stays 0 until then, so a show
     * animation run before any hide moves the toolbar by zero.
     */
    private int toolbarHeight = 0;

    /**
     * Show exit dialog
     */
    final void exitEditor() {
        finish();
    }

    /**
     * Asks for confirmation before leaving. Cancel only dismisses the dialog; OK goes to
     * ExitDialogListener, which is given this activity.
     */
    final void showExitDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, R.style.EditorTheme_Dialog_Alert);
        Resources res = getResources();

        dlg.setMessage(res.getString(R.string.editor_exit_tips));
        dlg.setNegativeButton(res.getString(android.R.string.cancel), null);
        dlg.setPositiveButton(res.getString(android.R.string.ok), new ExitDialogListener(this));

        AlertDialog g = dlg.create();

        g.show();
    }

    /**
     * Update history button
     */
    private void updateHistoryButtons() {
        // Shows undo and redo when any loaded image has more than one history entry. The first
        // match stops the loop, and an empty URI list leaves both buttons hidden.
        boolean visible = false;
        for (Uri uri : imageUris) {
            EditHistory history = loadImageInfo(uri);
            if (history != null && history.size() > 1) {
                visible = true;
                break;
            }
        }

        // In the visible case the compare button is shown as well; the hidden case changes only
        // the two history buttons.
        if (visible) {
            historyRedoBtn.setVisibility(View.VISIBLE);
            historyUndoBtn.setVisibility(View.VISIBLE);
            originalComparison.setVisibility(View.VISIBLE);
        } else {
            historyRedoBtn.setVisibility(View.GONE);
            historyUndoBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the system screen-off timeout in milliseconds. Any failure, such as a missing setting,
     * is swallowed and gives 0.
     */
    private int getScreenOffTimeout() {
        int time = 0;

        try {
            time = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
        } catch (Exception e) {
            // Do nothing
        }

        return time;
    }

    /**
     * Hides the compare button only in collage mode, when drawController exists, and sets
     * originalHiddenByFragment so showFragment can bring it back for a crop panel.
     */
    final void hideComparison() {
        if (drawController != null) {
            if (originalComparison != null && originalComparison.getVisibility() == View.VISIBLE) {
                originalHiddenByFragment = true;
                originalComparison.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before setContentView in onCreate. It leaves full screen, asks for a stable layout
     * on API 16 and above, and on API 21 and above colors both system bars with the editor primary
     * color.
     */
    private void enterImmersiveMode() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View decorView = getWindow().getDecorView();
        int ui = decorView.getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= 16) {
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        decorView.setSystemUiVisibility(ui);

        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.editor_colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.editor_colorPrimary));
        }
    }

    /**
     * Treats the keyboard as open when the decor view's height exceeds the bottom of the visible
     * display frame by more than 150 pixels. For example, a height of 2000 and a bottom of 1200
     * give 800, so this returns true.
     */
    private boolean isKeyboardVisible() {
        int screenHeight = getWindow().getDecorView().getHeight();

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int heightDifference = screenHeight - (rect.bottom);
        // 高度差
        boolean result = heightDifference > 150;

        return result;
    }

    /**
     * Builds the base image layers for the current imageUris. An empty or null list does nothing.
     */
    private void setupImageLayers() {
        if (imageUris != null) {
            if (imageUris.size() == 1) {

                Uri uri = imageUris.get(0);

                // With one image the SingleImageLayer reports to the curve view and receives crop
                // parameter changes from the crop view. It is also what getWhiteBalanceControls
                // and getDataSource return outside collage mode.
                cropController = new SingleImageLayer(this, editor);
                cropController.setCallback(curveView);
                cropController.setImageUri(uri);
                filterStack.addLayer(cropController);

                if (cropView != null) {
                    cropView.setOnCropParamsChangeListener(cropController);
                }
            } else if (imageUris.size() > 1) {
                // With several images, setup happens only when the view model delivers its result
                // for the image count, to EditorListObserver, so the layers are not ready when
                // this method returns.
                ViewModelProviders.of(this).get(StickerViewModel.class).loadStickers(imageUris.size())
                        .observe(this, new EditorListObserver(this));
            }
        }
    }

    /**
     * Tries to remove the current, adjust, curve and effect panels, then clears all four fields.
     */
    final void clearFragments() {
        removeFragment(currentFragment);
        removeFragment(adjustPanel);
        removeFragment(curvePanel);
        removeFragment(effectPanel);

        // The fields are nulled even when removeFragment skipped the removal because activeOverlay
        // was set.
        currentFragment = null;
        adjustPanel = null;
        curvePanel = null;
        effectPanel = null;
    }

    /**
     * Scales the background layer so it covers the 1920 output size at a one-to-one ratio. It only
     * does so while the editor view has no ratio set and a background layer exists.
     */
    final void fitBackgroundToEditor() {
        if (editorView != null && editorView.getRatio() == null && backgroundEditor != null) {
            Pair<Integer, Integer> size = OutputConfig.SizePreset.P1920.computeSize(AspectRatio.OneToOne);

            float screenScale = 1.0f * size.first / editorView.getEditorWidth();
            float yScale = 1.0f * size.second / editorView.getEditorHeight();
            // The larger of the two axis ratios is used so both output sides are covered. For
            // example, a 1920 by 1920 size on a 960 by 1280 editor gives max(2.0, 1.5) = 2.0.
            float scale = Math.max(screenScale, yScale);

            backgroundEditor.setScale(scale);
        }
    }

    /**
     * Creates the white background layer once. It needs both editor and filterStack, so onCreate
     * calls it only after both are set, and later calls do nothing once backgroundEditor exists.
     */
    private void ensureBackgroundEditor() {
        if (editor != null && filterStack != null && backgroundEditor == null) {
            backgroundEditor = new BackgroundLayer(this, editor);
            backgroundEditor.setShowColor(true);
            backgroundEditor.setColor(0xFFFFFFFF);

            // The layers are laid out again only when the list accepted the new layer.
            if (filterStack.addLayer(backgroundEditor)) {
                filterStack.layoutLayers(1);
            }
        }
    }

    /**
     * Commits typed text into a text layer. Three cases apply: the current layer is a TextLayer
     * whose selected item has type 8, the current layer is a TextLayer without such an item, or
     * the current layer is something else.
     */
    private void applyTextEdit(Editable text) {
        Layer layer = filterStack.getCurrent();

        if (layer instanceof TextLayer) {
            TextLayer textEditor = (TextLayer) layer;
            EffectItem item = textEditor.getSelectedElement();
            textEditor.setListener(editListener);

            // A selected type-8 item is cleared and refilled in place. With empty text it stays
            // cleared, and the text panel is left as it was.
            if (item != null && item.getType() == 8) {
                item.setCollage(drawController != null);
                item.clear();
                if (!TextUtils.isEmpty(text)) {
                    item.append(text);
                    textFragment.setTextEnabled(false);
                }
            } else {
                // With no reusable item, a new one is attached to the layer only when there is
                // text, so an empty edit adds nothing.
                item = new EffectItem(textEditor);
                item.setCollage(drawController != null);
                item.setListener(this);

                if (!TextUtils.isEmpty(text)) {
                    item.append(text);
                    textEditor.addLayer(item);

                    originalComparison.setVisibility(View.VISIBLE);
                    textFragment.setTextEnabled(false);
                }
            }
        } else if (!TextUtils.isEmpty(text)) {
            TextLayer textEditor = new TextLayer(this, editor);
            textEditor.setListener(editListener);
            filterStack.addLayer(textEditor);

            EffectItem t = new EffectItem(textEditor);
            t.setCollage(drawController != null);
            t.setListener(this);
            t.append(text);

            textEditor.addLayer(t);

            originalComparison.setVisibility(View.VISIBLE);
            textFragment.setTextEnabled(false);
        }
    }

    /**
     * Treats an ACTION_UP outside the editor view's vertical span as a tap outside. It closes the
     * active overlay panel and clears the collage selection.
     */
    private void dismissOnTouchOutside(MotionEvent event) {
        if (bannerAd != null && editorView != null) {
            int top = bannerAd.getHeight();
            float rawY = event.getRawY();
            // The editor bounds are shifted down by the banner height so they can be compared with
            // raw screen Y. For example, a banner of 150, top 200 and bottom 1200 give the range
            // 350 to 1350, so a raw Y of 1400 counts as outside.
            int rectTop = editorView.getTop() + top;
            int rectBottom = editorView.getBottom() + top;

            if (rawY > rectBottom || rawY < rectTop) {
                if (activeOverlay != null) {
                    showFragment(activeOverlay);
                    activeOverlay = null;
                }

                if (drawController != null) {
                    drawController.resetSelection();
                }
            }
        }
    }

    /**
     * Opens a panel in the category container. currentFragment is replaced even when the fragment
     * is already added, but the add and the animation run only for a fragment that is neither
     * added nor resumed.
     */
    void showCategoryFragment(Fragment fragment) {
        currentFragment = fragment;
        if (!currentFragment.isAdded() && !currentFragment.isResumed()) {
            categoryContent.setAlpha(0F);

            FragmentTransaction t = fragmentManager.beginTransaction();
            t.add(R.id.editor_category_content, fragment);
            // The add is committed synchronously, so the fragment is attached before the slide
            // animation starts.
            t.commitNowAllowingStateLoss();

            animateToolbar(false);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, categoryFragmentLayout.getHeight() * 1.0f);
            // The duration in milliseconds equals the container height in pixels. For example, a
            // 600 pixel container slides for 600 ms.
            valueAnimator.setDuration(categoryFragmentLayout.getHeight());
            valueAnimator.addUpdateListener(new SecondPanelSlideListener(this));
            valueAnimator.start();
            historyRedoBtn.setVisibility(View.GONE);
            historyUndoBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a picked image as a square SizedBrush of defaultImageSize pixels. A current
     * FreePerspectiveLayer is reused; otherwise a new one is created and pushed onto the stack.
     */
    private void addImageLayer(Uri result) {
        Layer layer = filterStack.getCurrent();

        if (layer instanceof FreePerspectiveLayer) {
            SizedBrush brush = new SizedBrush(defaultImageSize, defaultImageSize, (FreePerspectiveLayer) layer);
            ((FreePerspectiveLayer) layer).addLayer(brush);
            brush.setUri(result);
            brush.setCollage(drawController != null);
            ((FreePerspectiveLayer) layer).setListener(editListener);
        } else {
            FreePerspectiveLayer collageLayer = new FreePerspectiveLayer(this, editor);
            collageLayer.setListener(editListener);
            filterStack.addLayer(collageLayer);

            SizedBrush brush = new SizedBrush(defaultImageSize, defaultImageSize, collageLayer);
            collageLayer.addLayer(brush);

            brush.setUri(result);
            brush.setCollage(drawController != null);
        }
    }

    /**
     * Opens a panel in the sticker container. Unlike showCategoryFragment there is no added check,
     * and the commit is asynchronous.
     */
    void showStickerFragment(Fragment fragment) {
        currentFragment = fragment;
        stickerFragmentLayout.setAlpha(0F);

        stickerFragmentLayout.setVisibility(View.VISIBLE);
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.add(R.id.editor_sticker_fragment_layout, fragment);
        t.commitAllowingStateLoss();

        animateToolbar(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, categoryFragmentLayout.getHeight() * 1.0f);
        valueAnimator.setDuration(categoryFragmentLayout.getHeight());
        valueAnimator.addUpdateListener(new ToolbarSlideListener(this));
        valueAnimator.start();
        historyRedoBtn.setVisibility(View.GONE);
        historyUndoBtn.setVisibility(View.GONE);
    }

    /**
     * Removal is skipped while activeOverlay is set, and when the fragment or the fragment manager
     * is null.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null && fragmentManager != null && activeOverlay == null) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.remove(fragment);

            t.commitAllowingStateLoss();
        }
    }

    /**
     * Enables or disables the font, color and spacing buttons of the text input bar together.
     */
    final void setTextButtonsEnabled(boolean enabled) {
        textFontBtn.setEnabled(enabled);
        textColorBtn.setEnabled(enabled);
        textSpacingBtn.setEnabled(enabled);
    }

    /**
     * Hides or shows only the sticker, text and brush layers, using INVISIBLE rather than GONE.
     * Other layers are left as they are.
     */
    void setLayersHidden(boolean hidden) {
        ListIterator<Layer> it = filterStack.listIterator();
        while (it.hasNext()) {
            Layer l = it.next();
            if (l instanceof StickerLayer || l instanceof TextLayer || l instanceof NewBrushLayer) {
                l.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Slides the toolbar and resizes its height together over 400 ms. For a toolbar 168 pixels
     * high, hiding runs translation 0 to -168 and height 168 to 0, and showing runs the reverse.
     */
    private void animateToolbar(boolean display) {
        // The height is measured before the first hide, while the toolbar is still full size;
        // later hides reuse the cached value.
        if (!display && toolbarHeight == 0) {
            toolbarHeight = toolbar.getHeight();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(display ? -1 * toolbarHeight : 0, display ? 0 : -1 * toolbarHeight);
        animator.setDuration(400);
        animator.addUpdateListener(new ViewTranslationUpdater(this));

        ValueAnimator animator2 = ValueAnimator.ofInt(display ? 0 : toolbarHeight, display ? toolbarHeight : 0);
        animator2.setDuration(400);
        animator2.addUpdateListener(new ViewHeightUpdater(this));

        animator.start();
        animator2.start();
    }

    @Override
    public TextControls getTextControls() {
        return sliderListener;
    }

    @Override
    public void clearEditors() {
        // Opens the gallery picker for a single image. The result returns to onActivityResult
        // under request code 5.
        CGallery.Builder addBuilder = new CGallery.Builder(this, "cgallery.intent.action.URI-PICK");
        addBuilder.setMaxPicked(1);
        addBuilder.setRequestCode(5);
        addBuilder.build().launch();
    }

    @Override
    public EditMode getEditMode() {
        return editorMode;
    }

    @Override
    public HistoryControls getHistoryControls() {
        return stateHandler;
    }

    @Override
    public WhiteBalanceControls getWhiteBalanceControls() {
        // Returns null until a single image layer exists, which is always the case in collage
        // mode.
        return cropController;
    }

    @Override
    public ToolbarCallbacks getToolbar() {
        return drawController;
    }

    @Override
    public void selectTool(int position) {
        // Once a background layer exists, the position value is passed directly as its color. When
        // none exists, only the white default layer is created on that call.
        if (editor != null && backgroundEditor != null) {

            backgroundEditor.setShowColor(true);
            backgroundEditor.setColor(position);
        } else {
            ensureBackgroundEditor();
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Closes a panel: it clears currentFragment and the lock, shows the toolbar, and slides
        // the panel container while PanelFragmentSlideListener handles the given fragment.
        boolean free = false;

        // Only a crop panel brings back a compare button hidden by hideComparison and makes the
        // overlay layers visible again once the slide has started.
        if (fragment instanceof CropFragment) {
            free = true;
            if (originalHiddenByFragment) {
                originalHiddenByFragment = false;
                originalComparison.setVisibility(View.VISIBLE);
            }
        }

        fragmentLocked = false;
        currentFragment = null;

        animateToolbar(true);
        ValueAnimator v = ValueAnimator.ofFloat(0F, categoryContent.getHeight() * 1.0f);
        v.setDuration(categoryFragmentLayout.getHeight());
        v.addUpdateListener(new PanelFragmentSlideListener(this, fragment));
        v.start();

        updateHistoryButtons();

        if (free) {
            setLayersHidden(false);
        }
    }

    @Override
    public void onBackgroundSelected(BackgroundItem item) {
        // Applies a chosen background item, reusing the background layer or creating and inserting
        // one. A returned drawable task is submitted to the processing service.
        if (editor != null) {

            BackgroundDrawableTask task = null;

            if (backgroundEditor != null) {
                backgroundEditor.setShowColor(false);
                task = backgroundEditor.applyParameter(item);
            } else {
                backgroundEditor = new BackgroundLayer(this, editor);
                backgroundEditor.setShowColor(false);
                task = backgroundEditor.applyParameter(item);

                if (filterStack.addLayer(backgroundEditor)) {
                    filterStack.layoutLayers(1);
                }
            }

            if (task != null) {
                applyOperation(task);
            }

            // Stores whether the background currently shows a plain color; here it is always false
            // because setShowColor(false) ran just before.
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putBoolean("is_background_color", backgroundEditor.isShowColor());
                editor.apply();
            }
        }
    }

    @Override
    public void onEffectSelected(EffectItem item) {
        // Captures the selected text item's style in a Bundle, so the text panel can open with or
        // restore that style.
        boolean containText = item.getText().length() > 0;

        if (activeOverlay != null) {
            showFragment(activeOverlay);
            activeOverlay = null;
        }

        Bundle b = new Bundle();
        b.putBoolean("is_contain_text", containText);
        b.putInt("key_text_color", item.getTextColor());
        b.putInt("key_text_border_color", item.getBorderColor());
        b.putInt("key_text_label_color", item.getLabelColor());
        b.putInt("key_text_shadow_color", item.getShadowColor());
        b.putInt("key_text_alpha", item.getTextAlpha());

        b.putInt("key_text_border_size", item.getBorderSize());
        b.putInt("key_text_label_alpha", item.getLabelAlpha());
        b.putInt("key_text_shadow_size", item.getShadowSize());
        b.putInt("key_text_shadow_x", item.getShadowX());
        b.putInt("key_text_shadow_y", item.getShadowY());
        b.putString("key_text_align", item.getAlign().name().toLowerCase(java.util.Locale.ROOT));
        b.putInt("key_text_spacing_size", item.getSpacingSize());

        b.putInt("key_text_letter_spacing", item.getLetterSpacing());

        // When another added panel is open, it is closed first and the text panel is requested
        // through MSG_SHOW_TEXT_TAB. The handler opens it only once fragmentLocked is set.
        if (currentFragment != null && currentFragment != textFragment && currentFragment.isAdded()) {
            if (currentFragment instanceof StickerFragment) {
                setEffectPanel((StickerFragment) currentFragment);
            } else {
                showFragment(currentFragment);
            }

            // The text panel is shown by the handler once the current panel has closed
            Message message = messageHandler.obtainMessage();
            message.what = 4;
            message.setData(b);

            messageHandler.sendMessage(message);
        } else if (currentFragment == textFragment && textFragment.isAdded()) {
            textFragment.restoreState(b);
        }
    }

    @Override
    public void onBrushChanged(NewBrushLayer layerEditor, OverlayItem item) {
        // While the brush panel is open, the brush layer is hidden and unpaused and the item gets
        // control mode 8. Otherwise the layer is paused and shown and the item gets mode 16.
        if (currentFragment != null && currentFragment instanceof BrushFragment && currentFragment.isAdded()) {
            layerEditor.setVisibility(View.GONE);

            if (item != null) {
                item.setControlMode(8);
            }
            layerEditor.setPaused(false);
        } else {
            layerEditor.setPaused(true);
            layerEditor.setVisibility(View.VISIBLE);

            if (item != null) {
                item.setControlMode(16);
            }
        }
    }

    @Override
    public void onStickerClick(Sticker sticker) {
        StickerLayer stickerEditor;
        Layer layer = filterStack.getCurrent();
        StickerDrawableLoader task = null;

        // Adds the sticker to the current sticker layer, or creates a new layer. The new layer is
        // pushed onto the stack only after the sticker has been added to it.
        if (layer instanceof StickerLayer) {
            stickerEditor = (StickerLayer) layer;
            task = stickerEditor.addSticker(sticker, drawController != null);
        } else {
            stickerEditor = new StickerLayer(this, editor);
            task = stickerEditor.addSticker(sticker, drawController != null);
            filterStack.addLayer(stickerEditor);
        }

        // Each element of the layer is passed to the current sticker selection listener, and the
        // layer reports changes to editListener.
        stickerEditor.forEachElement(stickerSelection);
        stickerEditor.setListener(editListener);

        originalComparison.setVisibility(View.VISIBLE);
        if (task != null) {
            applyOperation(task);
        }
    }

    @Override
    public void setEffectPanel(StickerFragment fragment) {
        // Closes the sticker panel: it clears the current panel and sticker selection, shows the
        // toolbar, and slides the sticker container for a fixed 400 ms.
        currentFragment = null;
        stickerSelection = null;
        animateToolbar(true);
        fragmentLocked = false;

        ValueAnimator v = ValueAnimator.ofFloat(0F, stickerFragmentLayout.getHeight() * 1.0f);
        v.setDuration(400);
        v.addUpdateListener(new FragmentSlideListener(this, fragment));
        v.start();

        updateHistoryButtons();
    }

    @Override
    public void onBackgroundSelected(AspectRatio aspectRatio) {
        if (editorView != null) {
            AspectRatio ratio = editorView.getRatio();
            // The output size comes from the editor view's current ratio, with one-to-one as the
            // fallback. The background scale is then the larger axis ratio, as in
            // fitBackgroundToEditor.
            Pair<Integer, Integer> size = OutputConfig.SizePreset.P1920.computeSize(ratio == null ? AspectRatio.OneToOne : ratio);

            if (backgroundEditor != null) {
                float scale = Math.max(1.0f * size.first / editorView.getEditorWidth(),
                        1.0f * size.second / editorView.getEditorHeight());
                backgroundEditor.setScale(scale);
            }
        }
    }

    @Override
    public void applyOperation(PipelineRequest request) {
        // Each operation on a layer goes through the bound service, so processingService must
        // already be set.
        processingService.submit(request);
    }

    @Override
    public void onLoaded(List<BackgroundGroup> groups) {
        // Marks the backgrounds as loaded before storing them, so later onCreate calls skip
        // starting BackgroundLoader again.
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean("prefs_background_loaded_key", true);
            editor.apply();
        }

        // Each group row is inserted first, then the items of each group.
        EditorDao dao = ViewModelProviders.of(this).get(EditorViewModel.class).getDao();
        dao.insertBackgroundGroups(groups);
        for (BackgroundGroup group : groups) {
            dao.insertBackgrounds(group.getItems());
        }
    }

    @Override
    public void loadImage(Uri imageUri) {

        // Returns the picked or saved URI to the caller. A null URI finishes without setting a
        // result, so the caller gets RESULT_CANCELED.
        if (imageUri != null) {
            Intent data = new Intent();
            data.setData(imageUri);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    @Override
    public void setSelectedImages(List<EditImage> imageList) {
        // Resets the curves and queues the images on the service. A null or empty list does
        // nothing.
        if (imageList != null && imageList.size() > 0) {
            if (curveView != null) {
                curveView.resetCurves();
            }
            EditImage[] images = new EditImage[imageList.size()];
            imageList.toArray(images);
            processingService.enqueue(images);
        }
    }

    @Override
    public EditHistory loadImageInfo(Uri originUri) {
        // Gives null while processingService is null; otherwise the edit manager's history for
        // that URI.
        if (processingService != null) {
            return processingService.getProcessor().getHistory(originUri);
        }

        return null;
    }

    @Override
    public void setFilters(List<ProcessRequest> requests) {
        // Several requests are batched into one Preview TaskBatch with a progress callback; a
        // single request is submitted directly; null or empty does nothing.
        if (requests != null && requests.size() > 0) {
            if (requests.size() > 1) {
                TaskBatch<ProcessRequest> t = new TaskBatch<>(ProcessStage.Preview);
                t.setProgressListener(new ProcessingResultCallback(this));
                t.addItems(requests);
                processingService.submit(t);
            } else {
                processingService.submit(requests.get(0));
            }
        }

    }

    @Override
    public void setImages(List<EditImage> imageList) {

        if (imageList != null && imageList.size() > 0) {
            if (curveView != null) {
                curveView.resetCurves();
            }

            EditImage[] images = new EditImage[imageList.size()];
            imageList.toArray(images);
            // Same as setSelectedImages, except that the images are dequeued from the service
            // instead of queued.
            processingService.dequeue(images);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Clipping is turned off while loading so that children can draw outside the container's
        // padding and bounds.
        container.setClipToPadding(!loading);
        container.setClipChildren(!loading);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each finger lift counts as activity for the keep-screen-on timer and re-arms it after an
        // idle period.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            lastTouchTime = System.currentTimeMillis();

            // Keep the screen on again after it was released for inactivity
            if (screenOffPending) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                messageHandler.sendEmptyMessage(ActivityHandler.MSG_CHECK_SCREEN_OFF_ENABLED);
                screenOffPending = false;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onLoaded2(List<StickerGroup> groups) {
        // Marks stickers as loaded before inserting the groups and their stickers, so onCreate
        // skips StickerLoader next time.
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean("prefs_sticker_loaded_key", true);
            editor.apply();
        }

        EditorDao dao = ViewModelProviders.of(this).get(EditorViewModel.class).getDao();
        dao.insertStickerGroups(groups);
        for (StickerGroup group : groups) {
            dao.insertStickers(group.getStickers());
        }
    }

    /**
     * Start/Finish interaction
     *
     * @param cropping is interacting view
     */
    @Override
    public void setEffectEnabled(boolean cropping) {
        // Only forwarded while the text panel is attached.
        if (textFragment.isAdded()) {
            textFragment.setTextEnabled(cropping);
        }
    }

    @Override
    public void setBusy(boolean busy) {
        // Busy mode puts the editor view in white-balance mode and hides a visible compare button.
        if (editorView != null) {
            editorView.setWBalanceMode(busy);
        }
        if (busy && originalComparison.getVisibility() == View.VISIBLE) {
            originalComparison.setVisibility(View.GONE);
            originalHiddenByUser = true;
        } else if (originalHiddenByUser) {
            originalComparison.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEffectReset() {
        // Resets the text style, then opens the text panel unless it is already attached.
        sliderListener.resetStyle();
        //Show text fragment
        if (!textFragment.isAdded()) {
            showCategoryFragment(textFragment);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only for RESULT_OK with data; cancelled picks change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                Uri imageUri = data.getData();
                imageUris = new ArrayList<>();
                imageUris.add(imageUri);
                // Layer setup is posted to the handler rather than called directly, so it runs on
                // a later pass of the main loop after the new URI list is in place.
                messageHandler.obtainMessage(ActivityHandler.MSG_SETUP_LAYERS).sendToTarget();
            } else if (requestCode == REQUEST_SMART_PICK_IMAGE) {
                // A multi-pick result is processed only when it holds more than one image; a
                // single image from this request is not set up here.
                imageUris = data.getParcelableArrayListExtra("result_multi_pick");

                if (imageUris != null && imageUris.size() > 1) {
                    ViewModelProviders.of(this).get(StickerViewModel.class).loadStickers(imageUris.size())
                            .observe(this, new SelectedItemObserver(this));
                }
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                // The crop screen returns its parameters as a JSON string, which is parsed into a
                // CropParameter and submitted as a Preview request on the single image's URI.
                String preset = data.getStringExtra("CropPreset");
                ProcessRequest task = new ProcessRequest(ProcessStage.Preview, 2);
                task.setLifecycleListener(cropController);
                task.setUri(cropController.getImageUri());
                JSONObject obj = JSON.parseObject(preset);
                CropFilter.CropParameter param = new CropFilter.CropParameter();
                param.setFromJson(obj);
                task.setPreset(Collections.singletonList(new Pair<>(CropFilter.class, param)));
                applyOperation(task);
            } else if (requestCode == REQUEST_PICK_IMAGE_FOR_REPLACE) {
                Uri uri = data.getData();

                // Choosing an image that is already in the collage shows a toast and changes
                // nothing.
                if (!imageUris.contains(uri)) {
                    for (int i = 0; i < imageUris.size(); i++) {
                        // Every entry whose path matches the image currently shown in imageSource
                        // is replaced, and then the collage swaps in the new image using
                        // historyIndex.
                        String path = imageSource.getImageUri().getPath();
                        String path2 = imageUris.get(i).getPath();

                        if (path.equals(path2)) {
                            imageUris.set(i, uri);
                        }
                    }

                    drawController.replaceImage(uri, this, historyIndex);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.editor_not_select_same_image), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_PICK_IMAGE_FOR_BACKGROUND) {
                Uri uri = data.getData();
                //Get background
                BackgroundDrawableTask task = null;

                // The background image is loaded only when the editor view exists; the preference
                // below is still set to false either way.
                if (editorView != null) {
                    if (backgroundEditor != null) {
                        backgroundEditor.setShowColor(false);
                        task = backgroundEditor.loadFromUri(uri);

                    } else {
                        backgroundEditor = new BackgroundLayer(this, editor);
                        backgroundEditor.setShowColor(false);
                        task = backgroundEditor.loadFromUri(uri);

                        if (filterStack.addLayer(backgroundEditor)) {
                            filterStack.layoutLayers(1);
                        }
                    }

                    if (task != null) {
                        applyOperation(task);
                    }
                }

                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putBoolean("is_background_color", false);
                        editor.apply();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: first an open save or share sub-fragment, then the current
        // panel (stickers through setEffectPanel), and only then the exit dialog.
        if (subFragment != null) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            t.remove(subFragment);
            t.commitAllowingStateLoss();

            subFragment = null;
        } else if (currentFragment != null) {
            if (currentFragment instanceof StickerFragment) {
                setEffectPanel((StickerFragment) currentFragment);
            } else {
                showFragment(currentFragment);
            }
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A selected expand button means the history list is collapsed; each click flips both the
        // selection and the list visibility.
        if (id == R.id.editor_historyExpandBtn) {
            if (historyExpandBtn.isSelected()) {
                historyExpandBtn.setSelected(false);
                historyList.setVisibility(View.VISIBLE);
            } else {
                historyExpandBtn.setSelected(true);
                historyList.setVisibility(View.GONE);
            }
            return;
        } else if (id == R.id.editor_historyUndoBtn) {
            undo();
            return;
        } else if (id == R.id.editor_historyRedoBtn) {
            redo();
            return;
        } else if (id == R.id.editor_text_input_cancel) {
            // Cancel hides the keyboard and input bar, closes the text panel, and puts the
            // selected text item back in control mode 16.
            inputMethodManager.hideSoftInputFromWindow(textInputEdit.getWindowToken(), 0);
            textInputLayout.setVisibility(View.GONE);
            //canel event
            showFragment(textFragment);
            Layer layer = filterStack.getCurrent();

            if (layer instanceof TextLayer) {
                EffectItem item = ((TextLayer) layer).getSelectedElement();
                if (item != null) {
                    item.setControlMode(16);
                }
            }
            return;
        } else if (id == R.id.editor_text_input_done) {
            inputMethodManager.hideSoftInputFromWindow(textInputEdit.getWindowToken(), 0);
            textInputLayout.setVisibility(View.GONE);
            applyTextEdit(textInputEdit.getText());
            return;
        } else if (id == R.id.editor_text_input_keybord) {
            // When the keyboard is hidden, this shows it and returns. When it is already open,
            // control falls through to the hide call at the end, so the button toggles the
            // keyboard.
            if (!isKeyboardVisible()) {
                textInputEdit.setFocusable(true);
                textInputEdit.requestFocus();
                inputMethodManager.showSoftInput(textInputEdit, 0);
                return;
            }
        } else if (id == R.id.editor_text_input_font) {
            // The font, color and spacing buttons commit the typed text first, then open tab 0, 1
            // or 2 of the text panel, but only if text was entered.
            textInputLayout.setVisibility(View.GONE);
            Editable text = textInputEdit.getText();
            applyTextEdit(text);
            if (!TextUtils.isEmpty(text)) {
                textFragment.showLayoutForTab(0);
            }
        } else if (id == R.id.editor_text_input_color) {
            textInputLayout.setVisibility(View.GONE);
            Editable text = textInputEdit.getText();
            applyTextEdit(text);
            if (!TextUtils.isEmpty(text)) {
                textFragment.showLayoutForTab(1);
            }
        } else if (id == R.id.editor_text_input_spacing) {
            textInputLayout.setVisibility(View.GONE);
            Editable text = textInputEdit.getText();
            applyTextEdit(text);
            if (!TextUtils.isEmpty(text)) {
                textFragment.showLayoutForTab(2);
            }
        } else {
            // Views without a handled id return here, so the keyboard is not hidden for them.
            return;
        }
        // Reached by the text tabs, and by the keyboard button while the keyboard is open
        inputMethodManager.hideSoftInputFromWindow(textInputEdit.getWindowToken(), 0);
    }

    /**
     * Undoes one step on the history of every image in the active data source (the collage if
     * present, else the single image).
     */
    private void undo() {
        EditorDataSource source = getDataSource();

        if (source != null) {
            List<Uri> uris = source.getImageUris();
            EditManager manager = processingService.getProcessor();

            if (manager != null) {
                for (Uri item : uris) {
                    EditHistory history = manager.getHistory(item);
                    history.undo();
                }
            }
        }

        // historyIndex rises with each undo and falls with each redo, even when there is no data
        // source. For example, two undos and one redo leave it at 1.
        historyIndex += 1;
    }

    private void redo() {
        EditorDataSource source = getDataSource();

        if (source != null) {
            List<Uri> uris = source.getImageUris();
            EditManager manager = processingService.getProcessor();

            if (manager != null) {
                for (Uri item : uris) {
                    EditHistory history = manager.getHistory(item);
                    history.redo();
                }
            }
        }

        historyIndex -= 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Window flags are set before the content view is inflated.
        enterImmersiveMode();

        setContentView(R.layout.editor_activity_photo);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        //parameters
        if (intent != null) {
            // An explicit URI list extra takes priority; otherwise the intent's data URI, if any,
            // becomes the only entry, so imageUris is never null after this block.
            imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            savePath = intent.getStringExtra("key-save-path");

            if (imageUris == null) {
                imageUris = new ArrayList<>();
                Uri source = intent.getData();

                if (source != null) {
                    imageUris.add(source);
                }
            }
            containEraser = intent.getBooleanExtra("key-contain-eraser", false);

            if (imageUris != null) {
                if (imageUris.size() == 1) {
                    editorMode = EditMode.Single;
                } else if (imageUris.size() > 1 && imageUris.size() <= 9) {
                    editorMode = EditMode.Collage;
                }
            }
        }

        defaultImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);

        messageHandler = new ActivityHandler(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Stickers and backgrounds are loaded only until their loaders have once stored them and
        // set these flags; the loader callbacks are this activity.
        if (!prefs.getBoolean("prefs_sticker_loaded_key", false)) {
            StickerLoader loader = new StickerLoader(this, this);
            loader.startLoading();
        }

        if (!prefs.getBoolean("prefs_background_loaded_key", false)) {
            BackgroundLoader loader = new BackgroundLoader(this, this);
            loader.startLoading();
        }

        toolbar = findViewById(R.id.editor_toolbar);
        toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        toolbar.inflateMenu(R.menu.editor_toolbar_menu);
        toolbar.setOnMenuItemClickListener(new SaveMenuListener(this));
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        container = findViewById(R.id.editor_container);
        saveContent = findViewById(R.id.editor_save_content);
        editorView = findViewById(R.id.editor_editorView);
        curveView = findViewById(R.id.editor_curveView);
        cropView = findViewById(R.id.editor_cropView);
        historyExpandBtn = findViewById(R.id.editor_historyExpandBtn);
        historyUndoBtn = findViewById(R.id.editor_historyUndoBtn);
        historyRedoBtn = findViewById(R.id.editor_historyRedoBtn);
        originalComparison = findViewById(R.id.editor_original_comparsion);
        categoryFragmentLayout = findViewById(R.id.editor_categoryFragment);
        categoryContent = findViewById(R.id.editor_category_content);
        stickerFragmentLayout = findViewById(R.id.editor_sticker_fragment_layout);

        container.addOnLayoutChangeListener(this);

        // With several images, the compare button starts hidden.
        if (imageUris.size() > 1) {
            originalComparison.setVisibility(View.GONE);
        }

        originalComparison.setOnTouchListener(new EditorTouchListener(this));
        historyExpandBtn.setOnClickListener(this);
        historyUndoBtn.setOnClickListener(this);
        historyRedoBtn.setOnClickListener(this);
        curveView.setController(this);

        // The document must exist before the history adapter, the background layer and the editor
        // view are wired, since each of them uses it or its layer list.
        editor = new EditorDocument(this, this);
        filterStack = editor.getLayers();

        editor.setCallback(editorView);
        editorView.setEditor(editor);
        editorView.setLayerOverEditor(cropView);

        ensureBackgroundEditor();

        historyList = findViewById(R.id.editor_historyList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        // With a reversed vertical layout, the first item of the layer list is drawn at the bottom
        // of the history list.
        llm.setReverseLayout(true);
        historyList.setLayoutManager(llm);
        historyAdapter = new LayerHistoryAdapter(this, filterStack);
        historyList.setAdapter(historyAdapter);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction t = fragmentManager.beginTransaction();
        categoryPanel = new CategoryFragment();
        t.replace(R.id.editor_categoryFragment, categoryPanel);
        t.commitAllowingStateLoss();

        new ItemTouchHelper(new EditorItemTouchCallback(this)).attachToRecyclerView(historyList);
        // The processing service is bound asynchronously. Calls that use processingService, such
        // as applyOperation, need the connection to have delivered it first.
        bindService(new Intent(this, ProcessingService.class), processingConnection, Context.BIND_AUTO_CREATE);

        textInputLayout = findViewById(R.id.editor_text_input);
        textInputLayout.setOnClickListener(this);
        textInputCancelBtn = findViewById(R.id.editor_text_input_cancel);
        textTab = findViewById(R.id.editor_text_tab);
        textInputDoneBtn = findViewById(R.id.editor_text_input_done);
        textInputEdit = findViewById(R.id.editor_text_input_edit);
        textInputCancelBtn.setOnClickListener(this);
        textInputDoneBtn.setOnClickListener(this);
        textFontBtn = findViewById(R.id.editor_text_input_font);
        textColorBtn = findViewById(R.id.editor_text_input_color);
        textSpacingBtn = findViewById(R.id.editor_text_input_spacing);
        textFontBtn.setOnClickListener(this);
        textColorBtn.setOnClickListener(this);
        textSpacingBtn.setOnClickListener(this);
        findViewById(R.id.editor_text_input_keybord).setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        bannerAd = findViewById(R.id.editor_bannerAd);
        Context applicationContext = getApplicationContext();
        // Loads a banner into the banner container using the application context.
        AdManager.getInstance().loadAd(applicationContext, bannerAd, 1);

        // The global layout listener watches the text input for keyboard-driven layout changes,
        // and the watcher tracks typed text.
        textInputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        textInputEdit.addTextChangedListener(new TextInputWatcher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds the connection bound in onCreate.
        unbindService(processingConnection);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // When a layout pass pushes the container above its parent's top, its old bounds are
        // restored, the editor view is re-centered and the curve view is pinned near the bottom.
        if (v.getId() == R.id.editor_container && top < 0) {
            container.setTop(oldTop);
            container.setBottom(oldBottom);

            //reset editor view
            int margin = (oldBottom - oldTop) / 2;
            // The editor is centered in the restored height. For example, an old height of 1000
            // and an editor height of 600 give top 200 and bottom 800.
            int diff = editorView.getHeight() / 2;
            int newTop = margin - diff;
            int newBottom = editorView.getHeight() + newTop;
            editorView.setTop(newTop);
            editorView.setBottom(newBottom);

            // The curve view sits 10 pixels above the container bottom: a 1000 pixel container and
            // a 200 pixel curve view give top 790 and bottom 990.
            int offset = 10;
            int cTop = container.getHeight() - curveView.getHeight() - offset;
            int cBottom = cTop + curveView.getHeight();
            curveView.setTop(cTop);
            curveView.setBottom(cBottom);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bitmap refresh needs the single image layer, but the overlay layers are shown again
        // whenever editing was active.
        if (isEditing) {
            if (cropController != null) {
                isEditing = false;
                cropController.refreshBitmap();
            }
            setLayersHidden(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With a system timeout under 180000 ms, the screen is kept on and the idle check starts,
        // counting from this resume.
        if (getScreenOffTimeout() < 180000) {
            lastTouchTime = System.currentTimeMillis();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            messageHandler.sendEmptyMessage(ActivityHandler.MSG_CHECK_SCREEN_OFF_ENABLED);
        }

        ConstraintLayout.LayoutParams layoutParams = null;
        if (textTab.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int currentHeight = rect.height();

            // The first measurement only records the visible height. Later resumes move the text
            // tab up by how much the visible frame shrank since then.
            if (lastWindowHeight == 0) {
                lastWindowHeight = currentHeight;
                return;
            }

            if (lastWindowHeight == currentHeight) {
                return;
            }

            layoutParams = (ConstraintLayout.LayoutParams) textTab.getLayoutParams();
            int offset = lastWindowHeight - currentHeight;

            //reset margin
            lastWindowHeight = currentHeight;
            // A frame that grew gives a negative offset, which is clamped to 0. For example, going
            // from 1800 to 1100 sets a 700 pixel margin.
            layoutParams.bottomMargin = Math.max(offset, 0);
            textTab.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // During a drag, the collage first picks the layers under the event relative to the drag's
        // start Y, and the result tells the shape view whether the event was consumed.
        if (touchController != null && isTouchDragging)
        {
            if (drawController != null && editorView != null)
            {
                touchConsumed = drawController.selectLayersAt(event, touchStartY);
            }
            touchController.handleTouch(event, touchConsumed);
        }

        // The lift that ends a drag refreshes the collage selection and swaps the selected images.
        // A lift without a drag is treated as a possible tap outside the editor.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isTouchDragging) {
                if (drawController != null) {
                    drawController.refreshSelection();
                    drawController.swapSelected(this);
                }

                isTouchDragging = false;
                touchController = null;
            } else {
                //Remove selected items
                dismissOnTouchOutside(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public ImageCallbacks getImageCallbacks() {
        return editorView;
    }

    @Override
    public EditorDataSource getDataSource() {
        // The collage takes priority; in single-image mode the single image layer is returned, and
        // null before either exists.
        if (drawController != null) {
            return drawController;
        }

        return cropController;
    }

    @Override
    public ActionCallbacks getActionControls() {
        return textListener;
    }

    @Override
    public LayerCallbacks getCallbacks() {
        return layerListener;
    }

    @Override
    public CategoryCallbacks getBackgroundControls() {
        return menuListener;
    }

    @Override
    public ToggleGroupControls getToggleControls() {
        return curveView;
    }

    @Override
    public ZoomCallbacks getZoomControls() {
        return itemListener;
    }

    @Override
    public FilterControls getFilterControls() {
        return cropView;
    }

    /**
     * Bitmap save listener
     */
    class SaveCallback implements ProgressListener, ItemCallback<Uri> {

        /**
         * Only the outer activity creates this callback.
         */
        private SaveCallback() {
        }

        @Override
        public void onFinished() {
            // Reports a failed save.
            Toast.makeText(PhotoEditorActivity.this, "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onChanged(Uri uri) {
            // The listener hears every URI change, including null, but the toast appears only for
            // a non-null URI.
            if (saveProgressListener != null) {
                saveProgressListener.onUriChanged(uri);
            }
            if (uri == null) {
                return;
            }
            Toast.makeText(PhotoEditorActivity.this, "Saved Image2" + uri.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(PipelineRequest request, int index) {
            // Forwards the index of the request being processed to the save listener and logs it.
            if (saveProgressListener != null) {
                saveProgressListener.onIndexChanged(index);
            }
            Log.d("PhotoEditorActivity", "onProgress:" + index);
        }
    }

    /**
     * Runs layer setup, image adds, the screen-on check and the delayed text panel on the main thread.
     */
    private static class ActivityHandler extends Handler {

        private static final int MSG_SETUP_LAYERS = 1;
        private static final int MSG_ADD_IMAGE = 2;
        private static final int MSG_CHECK_SCREEN_OFF_ENABLED = 3;
        private static final int MSG_SHOW_TEXT_TAB = 4;
        /**
         * Holding the activity weakly lets queued messages outlive it without keeping it alive;
         * messages that arrive after it is collected are dropped.
         */
        private final WeakReference<PhotoEditorActivity> activityRef;

        public ActivityHandler(PhotoEditorActivity activity) {
            // Bound to the main looper, so each handled message may touch views.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoEditorActivity activity = activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                    case MSG_SETUP_LAYERS:
                        activity.setupImageLayers();
                        break;
                    case MSG_ADD_IMAGE:
                        activity.addImageLayer((Uri) msg.obj);
                        break;
                    case MSG_CHECK_SCREEN_OFF_ENABLED:
                        // Clears keep-screen-on once idle time reaches 180000 ms minus the system
                        // timeout, so the screen sleeps about 180000 ms after the last touch. For
                        // example, a 60000 ms timeout clears the flag after 120000 ms idle.
                        if (System.currentTimeMillis() - activity.lastTouchTime >= 180000L - activity.getScreenOffTimeout()) {
                            activity.screenOffPending = true;

                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            // Until then the check re-posts itself at once, so it runs on every
                            // main-loop pass until the threshold is reached.
                            sendEmptyMessage(MSG_CHECK_SCREEN_OFF_ENABLED);
                        }
                        break;
                    case MSG_SHOW_TEXT_TAB:
                        Bundle bundle = msg.getData();
                        // A new text panel is built from the saved style only once fragmentLocked
                        // is set. Until then the same data is re-posted immediately and the check
                        // repeats.
                        if (activity.fragmentLocked) {
                            activity.textFragment = TextEditorFragment.newInstance(bundle);
                            activity.showCategoryFragment(activity.textFragment);
                        } else {
                            Message m = obtainMessage();
                            m.what = MSG_SHOW_TEXT_TAB;
                            m.setData(bundle);

                            sendMessage(m);
                        }
                        break;
                }
            }
        }
    }
}
