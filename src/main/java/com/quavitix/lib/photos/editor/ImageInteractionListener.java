/*
 * Handles gestures on the editor image. A newly loaded image URI gets its history replayed up to
 * historyIndex. A touch on the layer chosen in onTextSelected opens one floating view of its
 * processed bitmap, placed from the touch point. Selecting or deselecting a layer swaps the
 * category fragments against the overlay kept in activeOverlay. imageSource, touchController and
 * activeOverlay are activity state shared with the other listeners.
 */
package com.quavitix.lib.photos.editor;

import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.quavitix.lib.photos.editor.controls.GestureCallbacks;
import com.quavitix.lib.photos.editor.fragments.OperatingFragment;
import com.quavitix.lib.photos.editor.layer.brush.MediaListFragment;
import com.quavitix.lib.photos.editor.g.DeviceUtils;
import com.quavitix.lib.photos.editor.widget.FloatShapeView;
import com.quavitix.photos.imageprocs.editing.EditHistory;

class ImageInteractionListener implements GestureCallbacks {
    final PhotoEditorActivity activity;

    ImageInteractionListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageUri(Uri uri) {
        EditHistory info = activity.loadImageInfo(uri);
        // Replays historyIndex redo steps on the fresh history so the new image reaches the same
        // position; with historyIndex zero nothing is redone.
        for (int i = 0; i < activity.historyIndex; i++) {
            info.redo();
        }
    }

    @Override
    public void onTouch(MotionEvent ev) {
        float screenX = ev.getRawX();
        float screenY = ev.getRawY();
        activity.isTouchDragging = true;
        // A floating view is made only after onTextSelected has set imageSource and while
        // touchController is still empty, so repeated touches reuse the first one.
        if (activity.imageSource != null && activity.touchController == null) {
            RectF imageBounds = activity.imageSource.getBounds();
            int statusBarOffset = DeviceUtils.getStatusBarHeight(activity);
            if (activity.editorView != null) {
                // relativeY is the distance from the touch up to the bounds' bottom. Example:
                // bottom 800, height 600, touch y 300 gives 500, above half the height, so
                // touchStartY is top plus status bar plus 200; touch y 600 gives 200, which is
                // kept whole.
                float relativeY = imageBounds.bottom - ev.getY();
                if (relativeY > imageBounds.height() / 2.0F) {
                    activity.touchStartY = activity.editorView.getTop() + statusBarOffset + relativeY - imageBounds.height() / 2.0F;
                } else {
                    activity.touchStartY = activity.editorView.getTop() + statusBarOffset + relativeY;
                }
                // rawX minus getX is the view's screen offset, so adding the bounds' left and half
                // width gives the screen x of the bounds' centre; y is built the same way.
                float dragOffsetX = screenX - ev.getX() + imageBounds.left + imageBounds.width() / 2.0F;
                float dragOffsetY = screenY - ev.getY() + imageBounds.top + imageBounds.height() / 2.0F;
                activity.touchController = new FloatShapeView(activity, imageBounds, dragOffsetX, dragOffsetY, statusBarOffset);
                activity.touchController.setBitmap(activity.imageSource.getProcessedImage().getBitmap());
                activity.touchController.show();
                activity.touchController.pulse();
            }
        }
    }

    @Override
    public void onTextSelected(MediaListFragment layer, boolean activate) {
        // The selected layer becomes imageSource, which onTouch reads, and its degree is copied
        // into pendingScale.
        activity.imageSource = layer;
        layer.setBorderColor(activity.getResources().getColor(R.color.editor_color_bolder));
        activity.pendingScale = layer.getDegree();
        if (!activity.unusedFlag) {
            if (activate) {
                if (activity.categoryPanel != null) {
                    activity.categoryPanel.resetSelection();
                }
                activity.clearFragments();
                if (activity.activeOverlay == null) {
                    activity.activeOverlay = new OperatingFragment();
                    activity.showCategoryFragment(activity.activeOverlay);
                }
                if (activity.drawController != null && activity.drawController.isSelectionPending()) {
                    activity.drawController.swapSelected(activity);
                }
            } else {
                // Deactivating hands the stored overlay to showFragment and clears activeOverlay,
                // so the next activation builds a new OperatingFragment.
                if (activity.activeOverlay != null) {
                    activity.showFragment(activity.activeOverlay);
                    activity.activeOverlay = null;
                }
            }
        }
    }
}
