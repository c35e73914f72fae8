/*
 * Multi-picker screen. An album list fragment fills the upper container; opening an album stacks
 * an AlbumChildrenFragment2 on the back stack, and tapping a photo runs a FlyAnimator flight
 * toward the counter with a GridPickerSelectListener. Toggling a photo opens
 * CGalleryPickerZoomActivity with request code 1, and its result adds or removes the item in the
 * horizontal MultiPickerAdapter strip, with maxPicked capping the count. The counter text and the
 * Next and delete buttons are updated by hand in the removal, result and clear paths. Next either
 * returns the chosen Uris for the MULTI-PICK action or launches the photo editor with them, then
 * finishes.
 */
package com.quavitix.lib.cgallery.activitys;

import android.Manifest;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.adapter.MultiPickerAdapter;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.fragments.AlbumChildrenFragment2;
import com.quavitix.lib.cgallery.fragments.AlbumFragment;
import com.quavitix.lib.cgallery.fragments.PickerItemCallback;
import com.quavitix.lib.cgallery.fragments.PickerSelectionListener;
import com.quavitix.lib.cgallery.util.StatusBarStyle;
import com.quavitix.lib.cgallery.widget.FlyAnimator;
import com.quavitix.lib.grid.simple.CameraPath;
import com.quavitix.lib.photos.editor.EditorLauncher;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

public class CGalleryGridEditorPickerActivity extends AppCompatActivity implements View.OnClickListener,
        OnItemActionListener, MultiPickerAdapter.OnItemRemovedListener, PickerSelectionListener {

    MultiPickerAdapter adapter;
    RecyclerView recyclerView;
    ShimmerTextView selectedCountText;
    ImageView deleteButton;
    TextView nextButton;
    private FragmentManager fragmentManager;
    /**
     * Comes from "key-media-type" (0 when absent) and is passed to both the album list and the
     * album children pages.
     */
    private int mediaType;
    /**
     * Holds the support action mode started when an album is opened.
     */
    private ActionMode actionMode;
    private TextView naviIcon;
    private boolean statusBarLight = true;
    private boolean navigationBarLight = true;
    /**
     * Defaults to CameraPath.getCameraFolder() and is replaced by "key-photo-edit-save-path" when
     * extras exist; it is read only when launching the editor.
     */
    private String savePath;
    private FlyAnimator overlay;
    /**
     * The album children page opened last, or null until an album is opened; it receives
     * onMediaDeselected on each removal and clear when the strip is emptied.
     */
    private PickerItemCallback pickerFragment;
    /**
     * Upper bound on picked items, overwritten in onCreate from "key-max-picked" with 9 as the
     * default.
     */
    int maxPicked = 9;
    /**
     * When false, a media item whose id is already in the strip cannot be picked again. It is read
     * from extras with no default, so an extras bundle without the key sets it to false.
     */
    private boolean multiPickerRepeat = true;

    /**
     * Starts PermissionActivity when anything is missing but keeps this activity running; onResume
     * calls this again, so the check repeats each time the screen comes back to the foreground.
     */
    private void checkPermissions() {
        String[] permissions = getPermissions();
        List<String> missPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(this, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                missPermissions.add(permission);
            }
        }
        if (missPermissions.size() > 0) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    /**
     * Unlike the other two screens, the soft input mode is left unchanged here; the rest follows
     * the same bar-styling path.
     */
    private void setupWindow() {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusBarLight) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (navigationBarLight) {
                        uiOptions |= 0x00000010;
                    }
                }
            } else {
                if (statusBarLight) {
                    StatusBarStyle.setDarkStatusBar(this);
                } else {
                    StatusBarStyle.setLightStatusBar(this);
                }
            }
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(uiOptions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (statusBarLight) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
    }

    protected String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void onItemClick(View view, BaseMediaItem... items) {
        // Only the first item is considered: an AlbumItem stacks its children page over the album
        // list, and a MediaItem is picked through the fly animation.
        if (items != null && items.length > 0) {
            if (items[0] instanceof AlbumItem) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The children page receives the media type, the current strip count and the strip
                // items; its selectable flag follows multiPickerRepeat.
                AlbumChildrenFragment2 albumChildren = AlbumChildrenFragment2.newInstance((AlbumItem) items[0],
                        mediaType, adapter.getItemCount(), adapter.getItems());
                albumChildren.setSelectable(multiPickerRepeat);
                pickerFragment = albumChildren;
                transaction.add(R.id.cgallery_grid_picker_fragment, albumChildren);
                // Added to the back stack, so Back pops the album page and returns to the album
                // list.
                transaction.addToBackStack("gridPicker2AlbumChildren");
                transaction.commit();

                String title = ((AlbumItem) items[0]).getBucketName();
                // A support action mode titled with the album's bucket name is started alongside
                // the page.
                actionMode = startSupportActionMode(new EditorActionModeCallback(this, title));
            } else if (items[0] instanceof MediaItem) {
                List<MediaItem> currentItems = adapter.getItems();
                MediaItem preview = (MediaItem) items[0];
                // With repeats off, tapping an item whose id is already in the strip shows a toast
                // and returns before the animation starts.
                if (!multiPickerRepeat && currentItems != null && currentItems.size() > 0) {
                    for (MediaItem item : currentItems) {
                        if (preview.getId() == item.getId()) {
                            Toast.makeText(this, R.string.cgallery_toast_picker_repeat, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // The view is cast to ImageView, so the click must come from the item's image
                // view.
                overlay.fly((ImageView) view, selectedCountText,
                        new GridPickerSelectListener(this), items[0]);
            }
        }
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {

    }

    @Override
    public void onMediaToggled(MediaItem item, boolean selected) {
        // Does not toggle directly; it opens the zoom preview with request code 1 and tells it
        // whether the item is already picked and whether checking is allowed, and onActivityResult
        // applies the outcome.
        Intent intent = new Intent(this, CGalleryPickerZoomActivity.class);
        intent.putExtra("args-item", item);

        List<MediaItem> mediaItems = adapter.getItems();
        boolean pickerRepeat = false;
        // Items match by id, so a different MediaItem instance for the same media counts as
        // already picked.
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            if (item.getId() == mediaItem.getId()) {
                pickerRepeat = true;
                break;
            }
        }

        intent.putExtra("key-item-picked", pickerRepeat);

        // Checking is refused only when maxPicked or more items are held and this item is not among them.
        if (adapter.getItemCount() >= maxPicked && !pickerRepeat) {
            intent.putExtra("key-item_can_check", false);
        } else {
            intent.putExtra("key-item_can_check", true);
        }

        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemRemoved(MediaItem item) {
        // The count is read after the adapter removed the item. Next is disabled at one item or
        // fewer and delete only at zero; for example, removing one of 2 leaves 1, with Next off
        // and delete still on.
        int count = adapter.getItemCount();
        selectedCountText.setText(getString(R.string.cgallery_selected, count));
        if (count <= 1) {
            nextButton.setEnabled(false);
        }
        if (count < 1) {
            deleteButton.setEnabled(false);
        }
        if (pickerFragment != null) {
            pickerFragment.onMediaDeselected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with data for request code 1 is handled; a cancelled preview changes
        // nothing.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        // The item is read back from the preview's result under the same
                        // "args-item" key it was sent with.
                        MediaItem mediaItem = data.getParcelableExtra("args-item");
                        boolean choice = data.getBooleanExtra("key-item-picked", false);
                        int count = adapter.getItemCount();
                        boolean held = false;
                        if (!multiPickerRepeat) {
                            for (MediaItem item : adapter.getItems()) {
                                if (item.getId() == mediaItem.getId()) {
                                    held = true;
                                    break;
                                }
                            }
                        }
                        // The item is added only when it was checked in the preview, fewer than
                        // maxPicked are held and no repeat rule forbids it; an unchecked item is
                        // removed instead.
                        if (choice && count < maxPicked && !held) {
                            adapter.addItem(mediaItem);
                            // The counter switches to the cgallery_max text when this add fills
                            // the strip; with maxPicked 9, going from 8 to 9 shows the max text,
                            // while going from 3 to 4 shows "selected" with 4.
                            if (count + 1 == maxPicked) {
                                selectedCountText.setText(getString(R.string.cgallery_max, maxPicked));
                            } else {
                                selectedCountText.setText(getString(R.string.cgallery_selected, count + 1));
                            }

                            // Next needs at least two items, while delete is on whenever anything
                            // is held, so the second check turns delete back on after a first add:
                            // at 1 item Next is off and delete is on.
                            if (count + 1 >= 2) {
                                nextButton.setEnabled(true);
                                deleteButton.setEnabled(true);
                            } else {
                                nextButton.setEnabled(false);
                                deleteButton.setEnabled(false);
                            }
                            if (count + 1 > 0) {
                                deleteButton.setEnabled(true);
                            } else {
                                deleteButton.setEnabled(false);
                            }
                        } else if (!choice) {
                            // An unchecked result asks the adapter to remove the item; a checked
                            // item that cannot be added is ignored, and this branch does not touch
                            // the counter or the buttons.
                            adapter.removeItem(mediaItem);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Resource ids are not constant in a library module, so no switch here
        int id = v.getId();
        if (id == R.id.cgallery_multi_next) {
            // Collects each strip item's Uri in strip order.
            List<MediaItem> items = adapter.getItems();
            ArrayList<Uri> uris = new ArrayList<>();
            for (MediaItem item : items) {
                uris.add(item.getItemUri());
            }

            Intent launchIntent = getIntent();
            // For the MULTI-PICK action the Uris go back to the caller under "result_multi_pick";
            // otherwise they go to the photo editor with the eraser enabled and savePath as the
            // save path. The picker finishes either way.
            if ("cgallery.intent.action.MULTI-PICK".equals(launchIntent.getAction())) {
                Intent result = new Intent();
                result.putParcelableArrayListExtra("result_multi_pick", uris);
                setResult(RESULT_OK, result);
            } else {
                EditorLauncher.Builder builder = new EditorLauncher.Builder(this);
                builder.setImageUris(uris);
                builder.setContainEraser(true);
                builder.setSavePath(savePath);
                builder.build().start();
            }

            finish();
        } else if (id == R.id.cgallery_grid_picker_toolbar_navi_icon) {
            finish();
        } else if (id == R.id.cgallery_grid_delete_btn) {
            // Clear empties the strip, resets the counter to 0, disables both buttons and tells
            // any opened album page to clear.
            adapter.clear();
            selectedCountText.setText(getString(R.string.cgallery_selected, 0));
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
            if (pickerFragment != null) {
                pickerFragment.clear();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default save path is set before extras are read, so it still applies when the Intent
        // has no extras.
        savePath = CameraPath.getCameraFolder();
        checkPermissions();
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            Bundle bundle = launchIntent.getExtras();
            if (bundle != null) {
                statusBarLight = bundle.getBoolean("key-status-light");
                navigationBarLight = bundle.getBoolean("key-navigation-light");
                multiPickerRepeat = bundle.getBoolean("key-multi-picker-repeat");
                savePath = bundle.getString("key-photo-edit-save-path", CameraPath.getCameraFolder());
            }
            mediaType = launchIntent.getIntExtra("key-media-type", 0);
        }
        setupWindow();

        setContentView(R.layout.cgallery_activity_grid_picker);

        naviIcon = (TextView) findViewById(R.id.cgallery_grid_picker_toolbar_navi_icon);

        selectedCountText = (ShimmerTextView) findViewById(R.id.cgallery_grid_max_picker_shim);
        nextButton = (TextView) findViewById(R.id.cgallery_multi_next);
        deleteButton = (ImageView) findViewById(R.id.cgallery_grid_delete_btn);
        // Delete starts disabled; Next is not touched here, so its starting state comes from the
        // layout.
        deleteButton.setEnabled(false);

        naviIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.cgallery_grid_picker_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal strip of picked items, filled only through the adapter.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiPickerAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        maxPicked = getIntent().getIntExtra("key-max-picked", 9);

        selectedCountText.setText(getString(R.string.cgallery_selected, 0));

        // The animator is given the window's decor view as its container, so it spans the whole
        // window rather than a single container.
        overlay = new FlyAnimator((ViewGroup) getWindow().getDecorView());

        // The album list is added only on first creation; after recreation the restored fragments
        // are reused.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment albums = AlbumFragment.newInstance(mediaType);
            transaction.add(R.id.cgallery_grid_picker_fragment, albums);
            transaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission check repeats on every resume, so a permission revoked while the screen
        // was away is caught again.
        checkPermissions();
    }

}
