/*
 * Stand-in for TuSDK's skin (beauty) tool (org.lasque.tusdk, not served): no skin engine or face
 * detector is served, so it never reports a face, its parameters change nothing, and the done
 * button goes back to the editor with the image unchanged.
 */
package org.lasque.tusdk.impl.components.filter;

import android.view.View;

import org.lasque.tusdk.impl.components.TuEditImageFragment;
import org.lasque.tusdk.impl.view.widget.ParameterConfigViewInterface;

public class TuEditSkinFragment extends TuEditImageFragment {
    private View configView;

    public TuEditSkinFragment() {
        super("assemble_tusdk_edit_skin", "lsq_imageView");
    }

    protected void onFaceDetectionResult(boolean isFaceDectection) {
    }

    /** Picks the skin parameter group (0 smoothing, 5 whitening, 35 reset...). */
    protected void handleAction(int action) {
    }

    protected void onParameterConfigDataChanged(ParameterConfigViewInterface view, int index, float progress) {
    }

    protected View getConfigView() {
        return configView;
    }

    protected void setConfigViewShowState(boolean show) {
        if (configView != null) {
            configView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void requestRender() {
    }
}
