/*
 * Turns editor control actions into changes on the host activity's image source and draw
 * controller. Rotation steps the degree by five and redraws, using the activity's pendingScale
 * field as the running value. The flips work out the next combined flip mode and hand it to the
 * draw controller. replace launches an image picker, and swap recolours the image source's border
 * and marks a selection as pending.
 */
package com.quavitix.lib.photos.editor;

import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.photos.editor.controls.LayerCallbacks;
import com.quavitix.photos.imagefilters.transform.Flip;

@SuppressWarnings("WeakerAccess")
class EditorControlListener implements LayerCallbacks {
    final PhotoEditorActivity activity;

    EditorControlListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Raises the degree by 5 per call, e.g. 100 becomes 105. It does nothing while no image source
     * is set.
     */
    @Override
    public void rotateSmooth() {
        if (activity.imageSource != null) {
            // Any non-zero degree gives a non-zero quotient, so pendingScale is resynced to the
            // current degree. For example, degree 100 gives 20, so pendingScale becomes 100 and
            // then 105. At degree 0, pendingScale keeps whatever it held before, and the step is
            // added to that.
            if ((activity.imageSource.getDegree() / 5.0f) != 0) {
                activity.pendingScale = activity.imageSource.getDegree();
            }
            activity.pendingScale += 5.0f;
            // The degree is set before invalidateView so that the redraw picks it up.
            activity.imageSource.setDegree(activity.pendingScale);
            activity.imageSource.invalidateView();
        }
    }

    @Override
    public void flipHorizontal() {
        // Toggles the horizontal part of the current mode: NONE and HORIZONTAL swap, as do
        // VERTICAL and BOTH. A mode outside these four applies nothing.
        if (activity.imageSource.getFlipMode() == Flip.VERTICAL) {
            activity.drawController.applyParameter(Flip.BOTH);
        } else if (activity.imageSource.getFlipMode() == Flip.HORIZONTAL) {
            activity.drawController.applyParameter(Flip.NONE);
        } else if (activity.imageSource.getFlipMode() == Flip.BOTH) {
            activity.drawController.applyParameter(Flip.VERTICAL);
        } else if (activity.imageSource.getFlipMode() == Flip.NONE) {
            activity.drawController.applyParameter(Flip.HORIZONTAL);
        }
    }

    @Override
    public void flipVertical() {
        // Toggles the vertical part of the current mode: NONE and VERTICAL swap, as do HORIZONTAL
        // and BOTH.
        if (activity.imageSource.getFlipMode() == Flip.HORIZONTAL) {
            activity.drawController.applyParameter(Flip.BOTH);
        } else if (activity.imageSource.getFlipMode() == Flip.VERTICAL) {
            activity.drawController.applyParameter(Flip.NONE);
        } else if (activity.imageSource.getFlipMode() == Flip.BOTH) {
            activity.drawController.applyParameter(Flip.HORIZONTAL);
        } else if (activity.imageSource.getFlipMode() == Flip.NONE) {
            activity.drawController.applyParameter(Flip.VERTICAL);
        }
    }

    /**
     * Mirrors rotateSmooth with a step of -5, e.g. 100 becomes 95. It also does nothing without an image
     * source.
     */
    @Override
    public void rotateInverse() {
        if (activity.imageSource != null) {
            if ((activity.imageSource.getDegree() / 5.0f) != 0) {
                activity.pendingScale = activity.imageSource.getDegree();
            }
            activity.pendingScale -= 5.0f;
            activity.imageSource.setDegree(activity.pendingScale);
            activity.imageSource.invalidateView();
        }
    }

    @Override
    public void replace() {
        // Builds a picker request with this action string, media type 1 and request code 4, with
        // this activity as owner, then launches it.
        CGallery.Builder _t = new CGallery.Builder(this.activity, "cgallery.intent.action.URI-PICK");
        _t.setMediaType(1);
        _t.setRequestCode(4);
        _t.build().launch();
    }

    @Override
    public void swap() {
        if (activity.imageSource != null) {
            // The border colour is read from resources. When a draw controller is present, it is
            // then told that a selection is pending.
            int color = activity.getResources().getColor(R.color.editor_color_bolder_swap);
            activity.imageSource.setBorderColor(color);
            if (activity.drawController != null) {
                activity.drawController.setSelectionPending(true);
            }
        }
    }
}
