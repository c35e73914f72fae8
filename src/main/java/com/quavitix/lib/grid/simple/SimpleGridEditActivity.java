/*
 * imageUris is the single source of cell order and content. Every swap, replace or removal edits
 * it, then resetAdapter rebuilds all cells from it. onCreate must build gridEditView before
 * loadLayoutSets, which applies the first layout set and fills the cells. The popup listeners and
 * GridTouchListener share tipIndex and tipShowing to run swap mode. saveGrid renders the grid to a
 * bitmap and hands it to the bound SaveService. onSaved dismisses the loading dialog and setBusy
 * toggles the save button.
 */
package com.quavitix.lib.grid.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quavitix.lib.grid.simple.util.ScreenUtils;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The collage grid editor: lays the images of the intent extra EXTRA_IMAGE_URIS into the cells of
 * a layout set for their count (assets grid/grid_layouts_N.xml), lets the user pick another
 * layout, move, zoom, rotate, swap, replace and remove images, and saves the grid as a JPEG into
 * the camera folder through the bound SaveService.
 */
public class SimpleGridEditActivity extends AppCompatActivity implements GridEditCallback,
        LayoutPickerFragment.IconSelectListener, SaveService.SaveCallback {
    public static final String EXTRA_IMAGE_URIS = "extra-image-uris";

    SaveService saveService;
    /**
     * List order is cell order. GridEditAdapter reads it by position, and request codes from the
     * popup listeners index into it.
     */
    ArrayList<Uri> imageUris;
    final List<Integer> removedPositions = new ArrayList<>();
    LoadingDialog loadingDialog;
    /**
     * Package-private so that TipClickListener can set tipIndex and tipShowing, and
     * GridTouchListener can read tipShowing.
     */
    int tipIndex;
    boolean tipShowing;

    private GridEditView gridEditView;
    private List<LayoutSet> layoutSets;
    private View saveButton;
    private View tipView;
    private View panelView;
    private final ActivityHandler handler = new ActivityHandler(this);
    private final SaveServiceConnection connection = new SaveServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity_edit);
        imageUris = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_URIS);
        gridEditView = new GridEditView(this, this);
        ((ViewGroup) findViewById(R.id.grid_container)).addView(gridEditView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipView = findViewById(R.id.grid_tip);
        panelView = findViewById(R.id.grid_panel);
        saveButton = findViewById(R.id.grid_save);
        saveButton.setOnClickListener(v -> saveGrid());
        loadingDialog = new LoadingDialog(this);
        // Must come after gridEditView is created, because loading applies a layout set to it and
        // sets its adapter.
        loadLayoutSets();
        // BIND_AUTO_CREATE starts the service if needed. onDestroy unbinds with the same
        // connection.
        bindService(new Intent(this, SaveService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    /** Reads the layout sets for the current image count, shows the first and its picker. */
    void loadLayoutSets() {
        int count = imageUris.size();
        // With no images there is nothing to lay out, so the activity closes.
        if (count == 0) {
            finish();
            return;
        }
        // The asset is chosen by image count, so 3 images read grid/grid_layouts_3.xml. Screen
        // density is passed to the parser with the stream.
        try (InputStream in = getAssets().open("grid/grid_layouts_" + count + ".xml")) {
            layoutSets = new LayoutXmlParser().parseLayouts(in, getResources().getDisplayMetrics().density);
        } catch (IOException | XmlPullParserException e) {
            // A missing or malformed layout file fails here with an unchecked exception, instead
            // of leaving layoutSets null for later calls.
            throw new IllegalStateException("No grid layouts for " + count + " images", e);
        }
        // The first layout set is applied before the cells are built. The picker fragment is then
        // created for the same count.
        onIconSelected(0);
        resetAdapter();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.grid_panel, LayoutPickerFragment.newInstance(count)).commit();
    }

    void swapItems(int from, int to) {
        // Swaps two entries and keeps all others in place. Swapping 0 and 2 in [A, B, C] gives [C,
        // B, A].
        Collections.swap(imageUris, from, to);
    }

    /** Rebuilds the cells from imageUris. */
    void resetAdapter() {
        // Old cells are removed first, so each reset makes fresh views and fresh Glide loads for
        // every entry of imageUris.
        gridEditView.removeAllViews();
        gridEditView.setAdapter(new GridEditAdapter());
    }

    /** True shows the layout picker, false the tip asking for the cell to swap with. */
    void switchTipView(boolean showPanel) {
        panelView.setVisibility(showPanel ? View.VISIBLE : View.GONE);
        tipView.setVisibility(showPanel ? View.GONE : View.VISIBLE);
    }

    private void saveGrid() {
        loadingDialog.show();
        // The bitmap takes the grid view's current size. The view must be laid out, because a zero
        // size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(gridEditView.getWidth(), gridEditView.getHeight(), Bitmap.Config.ARGB_8888);
        gridEditView.drawToCanvas(new Canvas(bitmap));
        File folder = new File(CameraPath.getCameraFolder());
        folder.mkdirs();
        // Saved as JPEG at quality 90. The loading dialog shown above stays up until onSaved
        // dismisses it.
        saveService.enqueueSave(bitmap, Bitmap.CompressFormat.JPEG, 90, folder.getPath(), getContentResolver());
    }

    @Override
    public void onIconSelected(int index) {
        // The index points into the layout sets loaded for the current image count.
        gridEditView.setLayoutParamsSet(layoutSets.get(index));
    }

    @Override
    public void onImageDropped(Uri uri, int index) {
        // indexOf finds the first equal Uri. If the same image is in two cells, the first of them
        // is the one swapped.
        swapItems(imageUris.indexOf(uri), index);
        resetAdapter();
    }

    /** Removes the cell, then asks: remove keeps it out and reloads layouts for the new count, undo or cancel puts it back. */
    @Override
    public void onCellDropped(View v, int index, LayoutSet layout) {
        // The image and its layout cell go at once. Later positions shift down by one while the
        // dialog is open. The undo and cancel listeners get the Uri, cell and index to put them
        // back.
        Uri uri = imageUris.remove(index);
        FixedItemParam item = layout.getCell(index);
        layout.removeCell(index);
        removedPositions.add(index);
        new AlertDialog.Builder(this)
                .setMessage(R.string.grid_remove_message)
                .setPositiveButton(R.string.grid_remove, (dialog, which) -> onLayoutCountChanged(imageUris.size()))
                .setNegativeButton(R.string.grid_undo, new ReplaceImageClickListener(this, v, index, uri, layout, item))
                .setOnCancelListener(new CancelListener(this, v, index, uri, layout, item))
                .setOnDismissListener(dialog -> resetAdapter())
                .show();
    }

    @Override
    public void onLayoutCountChanged(int count) {
        // The work is queued as message 1 on the handler rather than done inside the dialog's
        // callback.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPageSelected(int position) {
        // The layout picker reports no page changes.
    }

    @Override
    public void onSaved(Uri uri, String mimeType) {
        loadingDialog.dismiss();
        Toast.makeText(this, R.string.grid_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBusy(boolean busy) {
        saveButton.setEnabled(!busy);
    }

    /** A picked or edited image (request code = cell index) takes that cell's place. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is a cell index from the edit or pick popup. A result for an index
        // beyond the current list is dropped, for example after a removal.
        if (resultCode == RESULT_OK && data != null && data.getData() != null && requestCode < imageUris.size()) {
            imageUris.set(requestCode, data.getData());
            resetAdapter();
        }
    }

    /** A touch outside the grid ends the cell selection. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event reaches the views first. resetSelection then runs after every dispatched
        // event.
        boolean handled = super.dispatchTouchEvent(ev);
        gridEditView.resetSelection();
        return handled;
    }

    @Override
    public void onBackPressed() {
        // While swap mode is on, back only leaves it and brings the layout picker back.
        if (tipShowing) {
            tipShowing = false;
            switchTipView(true);
            return;
        }
        // Otherwise, leaving asks for confirmation first.
        new AlertDialog.Builder(this)
                .setMessage(R.string.grid_exit_message)
                .setPositiveButton(R.string.grid_exit, new FinishClickListener(this))
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
                .show();
    }

    /** One EditImageView per image, filled by Glide. */
    class GridEditAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUris.size();
        }

        @Override
        public Uri getItem(int position) {
            return imageUris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each getView call builds a new cell.
            EditImageView view = new EditImageView(SimpleGridEditActivity.this, null);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new GridEditView.GridLayoutParams());
            // The tag carries the cell's Uri, for code that has only the view.
            view.setTag(getItem(position));
            view.setOnDragListener(new DragListener(SimpleGridEditActivity.this));
            // Both target dimensions use the screen width. On a 1080-pixel-wide screen, each image
            // loads for a 1080x1080 target.
            int size = ScreenUtils.getScreenWidth(SimpleGridEditActivity.this);
            Glide.with(SimpleGridEditActivity.this).asBitmap().load(getItem(position))
                    .into(new BitmapImageTarget(this, size, size, view));
            return view;
        }
    }
}
