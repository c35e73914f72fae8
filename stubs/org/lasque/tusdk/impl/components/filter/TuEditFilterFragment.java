/*
 * Stand-in for TuSDK's filter tool (org.lasque.tusdk, not served): no filters are served, so
 * the done button goes back to the editor with the image unchanged.
 */
package org.lasque.tusdk.impl.components.filter;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;

public class TuEditFilterFragment extends TuFragment {
    private TuEditMultipleComponent component;

    public void setComponent(TuEditMultipleComponent component) {
        this.component = component;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        setRootViewLayoutId(getResId("layout", "assemble_tusdk_edit_filter"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        ((ImageView) getViewById(getResId("id", "lsq_imageWrapView"))).setImageBitmap(component.getImage());
        getViewById(getResId("id", "lsq_doneButton")).setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }

    public String getTempFilePath() {
        return component.getTempFilePath();
    }
}
