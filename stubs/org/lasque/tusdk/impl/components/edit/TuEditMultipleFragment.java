/*
 * Stand-in for TuSDK's photo editor screen (org.lasque.tusdk, not served): shows the image; the
 * skin and filter actions open their tool fragments (the engine has no other tools here); the
 * done button saves through the component.
 */
package org.lasque.tusdk.impl.components.edit;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class TuEditMultipleFragment extends TuFragment {
    private TuEditMultipleComponent component;

    public void setComponent(TuEditMultipleComponent component) {
        this.component = component;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        setRootViewLayoutId(getResId("layout", "assemble_tusdk_edit_multiple"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        ((ImageView) getViewById(getResId("id", "lsq_imageView"))).setImageBitmap(component.getImage());
        getViewById(getResId("id", "lsq_doneButton")).setOnClickListener(v -> component.complete(this));
    }

    public String getTempFilePath() {
        return component.getTempFilePath();
    }

    public void handleAction(TuEditActionType type) {
        if (type == TuEditActionType.TypeSkin || type == TuEditActionType.TypeFilter) {
            pushFragment(component.toolFragment(type == TuEditActionType.TypeSkin));
        } else {
            Log.d("TuSdk", "no " + type + " tool in this engine");
        }
    }
}
