/*
 * Multi-pick screen that builds an ordered tray of images and videos up to maxPicked. The
 * VideoEditPickerFragment grid reports clicks to onItemClick, which flies the thumbnail toward the
 * counter through FlyAnimator with a VideoSelectListener. The tray is a MultiPickerAdapter in a
 * horizontal RecyclerView, reorderable through an ItemTouchHelper. The removal paths (tap, adapter
 * removal, delete-all) adjust imageCount and videoCount, refresh the counter and tell the fragment
 * via PickerItemCallback so its grid stays in step. The next button returns paths, Uris and MIME
 * types as three parallel lists in tray order.
 */
package com.quavitix.lib.cgallery.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.MediaGridAdapter;
import com.quavitix.lib.cgallery.adapter.MultiPickerAdapter;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.fragments.PickerItemCallback;
import com.quavitix.lib.cgallery.fragments.VideoEditPickerFragment;
import com.quavitix.lib.cgallery.util.StatusBarStyle;
import com.quavitix.lib.cgallery.widget.FlyAnimator;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选的activity
 */
public class CGalleryVideoEditPickerActivity extends AppCompatActivity implements OnItemActionListener, View.OnClickListener, MultiPickerAdapter.OnItemRemovedListener, MediaGridAdapter.OnSelectedClickListener {

    TextView nextButton;
    TextView dragTipsView;
    TextView emptyTipsView;
    ImageView deleteButton;
    ShimmerTextView counterText;
    RecyclerView recyclerView;
    MultiPickerAdapter adapter;
    String moveTips;
    /**
     * Replaced in onCreate by "key-max-picked" (also defaulting to 9). onItemClick compares it
     * against the tray size, e.g. with 9 items already in the tray a further click is ignored.
     */
    int maxPicked = 9;
    /**
     * The grid fragment that receives deselection and clear callbacks. It is the new fragment on
     * first creation, or looked up by container id after recreation.
     */
    PickerItemCallback selectedFragment;
    /**
     * imageCount and videoCount change only for ImageItem and VideoItem; any other MediaItem
     * subtype alters neither counter.
     */
    int imageCount = 0;
    int videoCount = 0;
    private FragmentManager fragmentManager;
    private Toolbar toolbar;
    private boolean lightStatusBar = true;
    private boolean lightNavigationBar = true;

    /**
     * Built at field initialisation with this activity, then attached to the tray in onCreate once
     * the adapter is set.
     */
    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new VideoEditTouchCallback(this));
    private FlyAnimator flyAnimator;

    /**
     * Only detects missing permissions and starts PermissionActivity, without finishing this
     * screen.
     */
    private void checkPermissions() {
        String[] requiredPermissions = requiredPermissions();
        List<String> permissionsNeedApply = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeedApply.add(permission);
            }
        }
        if (permissionsNeedApply.size() > 0) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    /**
     * Same bar styling as the single picker, but it also lays out under the navigation bar
     * (HIDE_NAVIGATION plus STABLE) and paints both bars with the primary colour from LOLLIPOP on.
     */
    private void applySystemUiFlags() {
        Window window = getWindow();
        // clear FLAG_FULLSCREEN flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // clear FLAG_TRANSLUCENT_NAVIGATION flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int uiflags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (lightStatusBar) {
                    uiflags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (lightNavigationBar) {
                        uiflags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                }
            } else {
                if (lightStatusBar) {
                    StatusBarStyle.setDarkStatusBar(this);
                } else {
                    StatusBarStyle.setLightStatusBar(this);
                }
            }
            uiflags = uiflags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(uiflags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (lightStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Fills the string with videoCount first and imageCount second, so the resource's placeholders
     * must follow that order.
     */
    final void updateCounterText() {
        counterText.setText(getString(R.string.cgallery_video_edit_selected, videoCount, imageCount));
    }

    protected String[] requiredPermissions() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    @Override
    public void onItemClick(View view, BaseMediaItem... items) {
        // The cap uses the tray's item count, not the two counters, and is checked before anything
        // else, e.g. maxPicked 3 with 3 tray items drops the click.
        if (adapter.getItemCount() >= maxPicked) {
            return;
        }
        if (items != null && items.length > 0) {
            if (items[0] instanceof MediaItem) {
                VideoSelectListener listener = new VideoSelectListener(this);
                // The clicked view must be an ImageView, or the cast throws ClassCastException.
                // The listener is handed the item so the selection can be applied once the
                // animation reaches the counter.
                flyAnimator.fly((ImageView) view, counterText, listener, items[0]);
            }
        }
    }

    @Override
    public void onSelectedClick(MediaItem item) {
        // Edits the adapter's returned list in place and then calls notifyDataSetChanged, so the
        // whole tray rebinds rather than animating one removal.
        List<MediaItem> items = adapter.getItems();
        items.remove(item);
        if (item instanceof ImageItem) {
            --imageCount;
        } else if (item instanceof VideoItem) {
            --videoCount;
        }
        //删光了
        if (items.size() == 0) {
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
            nextButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
            counterText.setVisibility(View.GONE);
            dragTipsView.setText(null);
            emptyTipsView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        updateCounterText();
        // Called last so the grid fragment unmarks the item after the tray and counters are
        // updated.
        selectedFragment.onMediaDeselected(item);
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {

    }

    @Override
    public void onItemRemoved(MediaItem item) {
        // Reads the adapter count at entry and does not notify the adapter itself; a count of zero
        // here switches to the empty state.
        int size = adapter.getItemCount();
        if (item instanceof ImageItem) {
            --imageCount;
        } else if (item instanceof VideoItem) {
            --videoCount;
        }
        updateCounterText();
        if (size == 0) {
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
            nextButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
            counterText.setVisibility(View.GONE);
            dragTipsView.setText(null);
            emptyTipsView.setVisibility(View.VISIBLE);
        }
        selectedFragment.onMediaDeselected(item);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.cgallery_multi_next) {
            // Builds three index-aligned lists in tray order, e.g. tray [video A, image B] gives
            // paths [A, B], Uris [A, B] and types [video type, image type].
            ArrayList<MediaItem> mediaItems = adapter.getItems();
            ArrayList<String> stringUris = new ArrayList<>();
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();
            for (MediaItem mediaItem : mediaItems) {
                stringUris.add(mediaItem.getFilePath());
                uris.add(mediaItem.getItemUri());
                types.add(mediaItem.getMimeType());
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("key-video-edit-picker-paths", stringUris);
            data.putParcelableArrayListExtra("key-video-edit-picker-uris", uris);
            data.putStringArrayListExtra("key-video-edit-picker-types", types);
            setResult(RESULT_OK, data);
            finish();
        } else if (i == R.id.cgallery_grid_delete_btn) {
            // The fragment is cleared first, then the counters are reset and the tray emptied.
            // Unlike single removals, this hides the drag hint view instead of clearing its text.
            selectedFragment.clear();
            imageCount = 0;
            videoCount = 0;
            adapter.clear();
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
            dragTipsView.setVisibility(View.GONE);
            counterText.setVisibility(View.GONE);
            emptyTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                // Missing keys in a present extras bundle read as false, turning off the light-bar
                // defaults.
                lightStatusBar = args.getBoolean("key-status-light");
                lightNavigationBar = args.getBoolean("key-navigation-light");
            }
        }
        // Must come after the extras are parsed and before the layout is set, as the flags depend
        // on lightStatusBar and lightNavigationBar.
        applySystemUiFlags();
        setContentView(R.layout.cgallery_activity_video_edit_picker);
        counterText = (ShimmerTextView) findViewById(R.id.cgallery_grid_max_picker_shim);
        nextButton = (TextView) findViewById(R.id.cgallery_multi_next);
        deleteButton = (ImageView) findViewById(R.id.cgallery_grid_delete_btn);
        dragTipsView = (TextView) findViewById(R.id.cgllery_picker_drag_tips);
        emptyTipsView = (TextView) findViewById(R.id.cgallery_video_picker_tips);
        toolbar = (Toolbar) findViewById(R.id.cgallery_grid_picker_toolbar);
        toolbar.setTitle(R.string.cgallery_title_activity);
        // Delete starts disabled; the removal paths above disable it again whenever the tray
        // empties.
        deleteButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.cgallery_grid_picker_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiPickerAdapter(this);
        adapter.setDarkOverlay(true);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        maxPicked = getIntent().getIntExtra("key-max-picked", 9);
        // Initial counter text uses a different string resource than updateCounterText, with a
        // count of 0.
        counterText.setText(getString(R.string.cgallery_selected, 0));
        // Anchored on the decor view so the flying thumbnail can cross both the grid and the tray.
        flyAnimator = new FlyAnimator((ViewGroup) getWindow().getDecorView());
        if (savedInstanceState == null) {
            // The fragmentManager field is assigned only on first creation; after recreation only
            // selectedFragment is restored.
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            VideoEditPickerFragment fragment = new VideoEditPickerFragment();
            selectedFragment = fragment;
            transaction.add(R.id.cgallery_grid_picker_fragment, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            // After recreation the restored fragment is found by its container id and must
            // implement PickerItemCallback, or this cast throws.
            selectedFragment = (PickerItemCallback) getSupportFragmentManager().findFragmentById(R.id.cgallery_grid_picker_fragment);
        }
        itemTouchHelper.attachToRecyclerView(recyclerView);
        moveTips = getResources().getString(R.string.cgallery_video_edit_picker_move_tips);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the removal listener registered in onCreate so the adapter stops calling into
        // this finished activity.
        adapter.setListener((MultiPickerAdapter.OnItemRemovedListener) null);
    }
}
