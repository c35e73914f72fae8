/*
 * Holds the single photo: its Uri, the first EditImage it received (original) and the latest one
 * (processedImage). getRequest builds the type 1 Preview load request, which reports back to this
 * layer as result cache and lifecycle listener. Crop, white balance and filter presets become type
 * 2 Preview requests sent through the host's applyOperation. onChanged stores each result, sizes
 * the view's transform to the image and redraws; draw and the white-balance tap both go through
 * fitBitmap, which fits the shown bitmap into the layer and leaves that mapping in matrix.
 * writeJson saves the Uri with the host's edit history, and restoreFrom rebuilds both as a
 * ProcessGroup.
 */
package com.quavitix.lib.photos.editor.layer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.util.Pair;

import com.alexvasilkov.gestures.internal.detectors.RotationGestureDetector;
import com.quavitix.lib.photos.editor.CropLayer;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.ColorListener;
import com.quavitix.lib.photos.editor.controls.CropControls;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.WhiteBalanceControls;
import com.quavitix.photos.imagefilters.CropFilter;
import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.ImageFilterWBalance;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.ProcessGroup;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.ProcessStage;
import com.quavitix.photos.imageprocs.ViewCallback;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.RequestListener;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one photo of single-image mode (layer type 2). Its processed image arrives in
 * onChanged(EditImage); while a touch holds (beginTouch/endTouch) the first image it received,
 * the unedited one, is drawn instead. Crop and white balance go to the host as type 2 requests.
 */
public class SingleImageLayer extends BaseLayer<ProcessRequest, ProcessRequest> implements ItemCallback<EditImage>,
        RequestListener, CropControls, WhiteBalanceControls, EditorDataSource {
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the matrix scales it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Shared by fitBitmap, draw and onSingleTapUp: the tap inverts the mapping that the last fit
     * left here, so fitBitmap has to run before the inversion.
     */
    private final Matrix matrix = new Matrix();
    private Uri imageUri;
    /**
     * Assigned only by the first onChanged, while it is still null, and never replaced after that.
     */
    private EditImage original;
    private EditImage processedImage;
    private ColorListener callback;
    /**
     * True between beginTouch and endTouch; while it holds, fitBitmap picks original over
     * processedImage.
     */
    private boolean comparing;
    private boolean whiteBalancePicking;
    /**
     * Holds the value passed to setVisibility for getOrder; unlike the overlay layers, changing it
     * does not trigger a redraw.
     */
    private int order;
    /** The crop panel's parameter of each committed crop request, by identity: requests are equal by their filters. */
    private final Map<PipelineRequest, CropFilter.CropParameter> committedCrops = new IdentityHashMap<>();

    public SingleImageLayer(Context context, CropLayer editor) {
        super(context, editor);
    }

    public void setCallback(ColorListener callback) {
        this.callback = callback;
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** Draws the processed image again, e.g. after a compare touch was cut short. */
    public void refreshBitmap() {
        // Clears comparing even when no endTouch arrived, so the edited image is shown again.
        comparing = false;
        notifyEditor();
    }

    public void beginTouch() {
        comparing = true;
        notifyEditor();
    }

    public void endTouch() {
        comparing = false;
        notifyEditor();
    }

    /**
     * Reads back what writeJson wrote: the image Uri and its history's PRESETS (the load, then the
     * committed filters), as requests in the group the export renders.
     */
    public ProcessGroup<ProcessRequest> restoreFrom(JSONObject json, ProcessStage stage) {
        // The Uri is parsed first, so the group and every request built below share it.
        imageUri = Uri.parse(json.getString("IMAGE"));
        ProcessGroup<ProcessRequest> group = new ProcessGroup<>(stage, imageUri);
        JSONArray presets = json.getJSONArray("PRESETS");
        // The null check sits in the loop condition, so a missing PRESETS gives a group with only
        // the Uri and no tasks.
        for (int i = 0; presets != null && i < presets.size(); i++) {
            // Each entry's ProcessType picks the request kind before fromJson reads the rest: type
            // 1 as built by getRequest, type 2 as built for presets.
            ProcessRequest request = new ProcessRequest(stage, presets.getJSONObject(i).getIntValue("ProcessType"));
            request.setUri(imageUri);
            // What fromJson returns is the request that joins the group.
            group.addTask(request.fromJson(presets.getJSONObject(i), stage));
        }
        // The group's results come back to this layer through onChanged.
        group.setResultCache(this);
        return group;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value("SingeImage");
        // A missing Uri is written as an empty string.
        writer.name("IMAGE").value(imageUri == null ? "" : imageUri.toString());
        // The history is fetched from the host by Uri and written into the same object, which
        // gives the PRESETS that restoreFrom reads; with no history, only LAYER and IMAGE are
        // written.
        EditHistory history = editor.getListener().loadImageInfo(imageUri);
        if (history != null) {
            history.writeJson(writer);
        }
        writer.endObject();
    }

    @Override
    public ProcessRequest getRequest() {
        // A type 1 Preview request: its result reaches onChanged through the result cache, and its
        // completion reaches onFinished(PipelineRequest) through the lifecycle listener, which
        // redraws.
        ProcessRequest request = new ProcessRequest(ProcessStage.Preview, 1);
        request.setUri(imageUri);
        request.setResultCache(this);
        request.setLifecycleListener(this);
        return request;
    }

    private void applyPreset(Pair<Class<? extends ImageFilter>, ? extends FilterParameter> preset) {
        // A type 2 request carrying one preset; no lifecycle listener is set, so only onChanged
        // reports back, and without a host the preset is dropped.
        ProcessRequest request = new ProcessRequest(ProcessStage.Preview, 2);
        request.setUri(imageUri);
        request.setPreset(Collections.singletonList(preset));
        request.setResultCache(this);
        EditorHost host = editor.getListener();
        if (host != null) {
            host.applyOperation(request);
        }
    }

    @Override
    public void onChanged(EditImage result) {
        // The first result is kept as the unedited image that a compare touch shows.
        if (original == null) {
            original = result;
        }
        processedImage = result;
        // The view takes the image's size: the editor its aspect, the export its output size. A
        // preview's rounded size is not the picture's shape, so its full size is taken where known.
        ViewCallback view = editor.getCallback();
        // With no view or no bitmap the view's size is left unchanged.
        if (view != null && result.getBitmap() != null) {
            Point full = result.getFullSize();
            // With a full size of 4000x3000 the rect is (0, 0, 4000, 3000) whatever the preview
            // bitmap measures; the bitmap's own size is used only when getFullSize returns null.
            RectF size = full != null ? new RectF(0, 0, full.x, full.y)
                    : new RectF(0, 0, result.getBitmap().getWidth(), result.getBitmap().getHeight());
            view.onTransformChanged(size, size, false);
        }
        // The lookup table is passed on only when the result has one and a listener is set.
        if (callback != null && result.getLookupTable() != null) {
            callback.onColorsChanged(result.getLookupTable());
        }
        notifyEditor();
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onQueued(PipelineRequest req) {
    }

    @Override
    public void onFinished(PipelineRequest fut) {
        // Redraws whenever a request this layer listens to finishes.
        notifyEditor();
    }

    /** Fits the bitmap into the layer bounds, centred. */
    private Bitmap fitBitmap() {
        // Comparing shows original only once one exists; otherwise the processed image is used.
        EditImage image = comparing && original != null ? original : processedImage;
        Bitmap bitmap = image == null ? null : image.getBitmap();
        // A recycled bitmap is treated like none: draw paints nothing and a tap is ignored.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // A 1000x800 layer with a 500x200 bitmap gives min(2, 4) = 2, so the bitmap is drawn at
        // 1000x400 and shifted by (0, 200) to centre it.
        float scale = Math.min(getWidth() / bitmap.getWidth(), getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        return bitmap;
    }

    /**
     * Records the bounds; until the first image has arrived, the change asks the document for
     * this layer's load request.
     */
    @Override
    public boolean fitsBounds(RectF unionRect, RectF scaleBounds, RectF extraBounds, boolean fromUser) {
        super.fitsBounds(unionRect, scaleBounds, extraBounds, fromUser);
        // The super call's result is ignored; true is returned only until the first image has
        // arrived.
        return processedImage == null;
    }

    @Override
    public boolean updateTransform(boolean init, float left, float top, float right, float bottom, Matrix matrix, boolean fromUser) {
        super.updateTransform(init, left, top, right, bottom, matrix, fromUser);
        // Follows the same rule as fitsBounds: true only until the first image.
        return processedImage == null;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = fitBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    // Crop

    /**
     * The crop panel's parameter (against the loaded picture) that the picture stands at: that of
     * the newest committed crop the history has not undone, else none.
     */
    @Override
    public CropFilter.CropParameter currentCrop() {
        // Walks from the history's position to its end and returns the first entry whose processor
        // is a key of committedCrops. The lookup uses the request object itself, so an equal
        // request that is a different object does not match. With no match it returns a fresh
        // default parameter, meaning no crop.
        EditHistory history = editor.getListener().loadImageInfo(imageUri);
        for (int i = history.getPosition(); i < history.size(); i++) {
            CropFilter.CropParameter crop = committedCrops.get(history.entryAt(i).getProcessor());
            if (crop != null) {
                return crop;
            }
        }
        return new CropFilter.CropParameter();
    }

    @Override
    public void applyCrop(RectF rotation, RectF cropted, PipelineRequest operations) {
        EditorHost host = editor.getListener();
        if (host != null && operations != null) {
            // the cropped image joins the history, so it is saved and later edits start from it;
            // the picture is flipped and turned only by what the panel's parameter adds to its crop
            CropFilter.CropParameter param = (CropFilter.CropParameter) ((ProcessRequest) operations).getPreset().get(0).second;
            // The copy is taken before turnFrom changes param, so the map keeps the panel's own
            // values while the request sent carries only the change from the current crop;
            // currentCrop is read before the put, so it still gives the previous crop.
            CropFilter.CropParameter panel = new CropFilter.CropParameter(param);
            param.turnFrom(currentCrop());
            committedCrops.put(operations, panel);
            ((ProcessRequest) operations).setSaveAfterProcess(true);
            host.applyOperation(operations);
        }
    }

    @Override
    public void applyParameter(CropFilter.CropParameter param) {
        // a preview cuts nothing: the selector shows the cut, and the picture has the last one
        CropFilter.CropParameter change = new CropFilter.CropParameter(param);
        change.turnFrom(currentCrop());
        change.setCropRects(new RectF(), new RectF());
        applyPreset(new Pair<>(CropFilter.class, change));
    }

    @Override
    public void resetCrop() {
        // A default parameter goes through applyParameter, so the reset is a preview relative to
        // the current crop rather than a committed change.
        applyParameter(new CropFilter.CropParameter());
    }

    @Override
    public void setCropEnabled(boolean enabled) {
        // The flag is not used; the call only redraws.
        notifyEditor();
    }

    // White balance: while picking, a tap takes the colour under the finger.

    @Override
    public void setWhiteBalance(ImageFilterWBalance.WhiteBalanceParams params) {
        applyPreset(new Pair<>(ImageFilterWBalance.class, params));
    }

    @Override
    public void setWhiteBalanceEnabled(boolean enabled) {
        // The picking flag and the layer's enabled state change together; onDown and onSingleTapUp
        // both check the flag.
        whiteBalancePicking = enabled;
        setEnabled(enabled);
    }

    @Override
    public void onTemperatureChanged(int temperature) {
        notifyEditor();
    }

    @Override
    public void resetWhiteBalance() {
        // Default params are sent as a new preset request, like any other white-balance change.
        setWhiteBalance(new ImageFilterWBalance.WhiteBalanceParams());
    }

    // Data source

    @Override
    public List<EditImage> getImageItems() {
        // The list is empty until the first image arrives and holds at most one item.
        List<EditImage> items = new ArrayList<>();
        if (processedImage != null) {
            items.add(processedImage);
        }
        return items;
    }

    @Override
    public List<ProcessRequest> createFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters, boolean addDefault) {
        // All the given filters go into one type 2 request, so the returned list always holds
        // exactly one item.
        ProcessRequest request = new ProcessRequest(ProcessStage.Preview, 2);
        request.setUri(imageUri);
        request.setPreset(filters);
        request.setResultCache(this);
        List<ProcessRequest> items = new ArrayList<>();
        items.add(request);
        return items;
    }

    @Override
    public List<Uri> getImageUris() {
        return Collections.singletonList(imageUri);
    }

    // Layer

    @Override
    public int getType() {
        // Type 2 puts the photo among the layer types kept at the bottom of the stack.
        return 2;
    }

    @Override
    public void setVisibility(int visibility) {
        order = visibility;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int getPriority() {
        // The priority is a string resource id, the photo's name.
        return R.string.editor_photo;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // The photo never takes raw touches; it reacts only through the gesture callbacks below.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A down is claimed only while a white-balance pick is on.
        return whiteBalancePicking;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!whiteBalancePicking) {
            return false;
        }
        // Refitting before the inversion makes the matrix match the current layer size and the
        // bitmap now shown.
        Bitmap bitmap = fitBitmap();
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // With scale 2 and offset (0, 200), a tap at (300, 400) maps to bitmap pixel (150, 100).
        float[] point = {e.getX(), e.getY()};
        inverse.mapPoints(point);
        int x = (int) point[0];
        int y = (int) point[1];
        // Taps in the margins around the fitted bitmap fall outside it and are ignored.
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return false;
        }
        ImageFilterWBalance.WhiteBalanceParams params = new ImageFilterWBalance.WhiteBalanceParams();
        // The colour is read from the bitmap now shown, which is original while comparing.
        params.setColor(bitmap.getPixel(x, y));
        // The picked colour is sent as a type 2 white-balance preset, like a slider change.
        setWhiteBalance(params);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotate(RotationGestureDetector detector) {
        return false;
    }
}
