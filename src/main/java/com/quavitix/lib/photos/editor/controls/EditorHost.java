/*
 * Lets editor parts reach the hosting screen. The host hands out each control interface, reports
 * the edit mode and loads images or image history. It also applies pipeline operations, sets
 * filters, images and selections, shows fragments, and toggles loading and busy states.
 */
package com.quavitix.lib.photos.editor.controls;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.quavitix.lib.photos.editor.fragments.StickerFragment;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.editing.EditHistory;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.b.PipelineRequest;

import java.util.List;

public interface EditorHost
{

    ToolbarCallbacks getToolbar();
    ZoomCallbacks getZoomControls();

    EditorDataSource getDataSource();
    LayerCallbacks getCallbacks();

    /**
     * Three modes: None, Single or Collage, as getEditMode reports them.
     */
    enum EditMode
    {
        None,
        Single,
        Collage
    }

    EditMode getEditMode();

    void applyOperation(PipelineRequest request);

    void setLoading(boolean active);
    void setBusy(boolean active);

    void selectTool(int shape);

    void setEffectPanel(StickerFragment fragment);
    void setImages(List<EditImage> images);
    void loadImage(Uri photoUri);

    CategoryCallbacks getBackgroundControls();

    EditHistory loadImageInfo(Uri uri);

    WhiteBalanceControls getWhiteBalanceControls();

    void setFilters(List<ProcessRequest> filters);

    TextControls getTextControls();

    FilterControls getFilterControls();

    ImageCallbacks getImageCallbacks();

    void setSelectedImages(List<EditImage> selected);

    HistoryControls getHistoryControls();

    ToggleGroupControls getToggleControls();

    void showFragment(Fragment fragment);

    ActionCallbacks getActionControls();

    void clearEditors();

}
