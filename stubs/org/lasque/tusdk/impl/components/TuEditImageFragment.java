/*
 * Stand-in for TuSDK's image editing fragment base (org.lasque.tusdk, not served): a screen of
 * the photo editor showing the component's image, with a done button.
 */
package org.lasque.tusdk.impl.components;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuEditImageFragment extends TuFragment {
    private final String layoutName;
    private final String imageViewName;
    protected TuEditMultipleComponent component;

    protected TuEditImageFragment(String layoutName, String imageViewName) {
        this.layoutName = layoutName;
        this.imageViewName = imageViewName;
    }

    public void setComponent(TuEditMultipleComponent component) {
        this.component = component;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRootViewLayoutId(getResId("layout", layoutName));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        ((ImageView) getViewById(getResId("id", imageViewName))).setImageBitmap(component.getImage());
        getViewById(getResId("id", "lsq_doneButton")).setOnClickListener(v -> onDone());
    }

    /** A tool goes back to the editor with the image as it is (the engine's tools are not served). */
    protected void onDone() {
        getParentFragmentManager().popBackStack();
    }

    public String getTempFilePath() {
        return component.getTempFilePath();
    }
}
