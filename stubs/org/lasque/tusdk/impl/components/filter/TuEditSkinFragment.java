/*
 * Stand-in for TuSDK's skin (beauty) tool (org.lasque.tusdk, not served): no skin engine or face
 * detector is served, so it never reports a face, its parameters change nothing, and the done
 * button goes back to the editor with the image unchanged.
 */
package org.lasque.tusdk.impl.components.filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.view.widget.ParameterConfigViewInterface;

public class TuEditSkinFragment extends TuFragment {
    private TuEditMultipleComponent component;
    private View configView;

    public void setComponent(TuEditMultipleComponent component) {
        this.component = component;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        setRootViewLayoutId(getResId("layout", "assemble_tusdk_edit_skin"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        ((ImageView) getViewById(getResId("id", "lsq_imageView"))).setImageBitmap(component.getImage());
        getViewById(getResId("id", "lsq_doneButton")).setOnClickListener(v -> getParentFragmentManager().popBackStack());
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
