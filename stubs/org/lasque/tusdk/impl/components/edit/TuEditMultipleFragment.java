/*
 * Stand-in for TuSDK's photo editor screen (org.lasque.tusdk, not served): shows the image; the
 * skin and filter actions open their tool fragments (the engine has no other tools here); the
 * done button saves through the component.
 */
package org.lasque.tusdk.impl.components.edit;

import android.util.Log;

import org.lasque.tusdk.impl.components.TuEditImageFragment;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class TuEditMultipleFragment extends TuEditImageFragment {

    public TuEditMultipleFragment() {
        super("assemble_tusdk_edit_multiple", "lsq_imageView");
    }

    @Override
    protected void onDone() {
        component.complete(this);
    }

    public void handleAction(TuEditActionType type) {
        if (type == TuEditActionType.TypeSkin || type == TuEditActionType.TypeFilter) {
            pushFragment(component.toolFragment(type == TuEditActionType.TypeSkin));
        } else {
            Log.d("TuSdk", "no " + type + " tool in this engine");
        }
    }
}
