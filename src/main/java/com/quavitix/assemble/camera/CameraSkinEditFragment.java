/*
 * Changes skin-editing parameters when real-time detection reports a face, using the edit mode
 * from PreferenceStore to choose one of two fixed call sequences on the base fragment.
 */
package com.quavitix.assemble.camera;

import com.quavitix.assemble.PreferenceStore;

import org.lasque.tusdk.impl.components.filter.TuEditSkinFragment;
import org.lasque.tusdk.impl.view.widget.ParameterConfigViewInterface;

/**
 * 美肤参数调节
 */
public class CameraSkinEditFragment extends TuEditSkinFragment
{
    /**
     * 实时美颜人脸检测结果
     *
     * @param isFaceDectection  是否检测到人脸
     *
     */
    @Override
    protected void onFaceDetectionResult(boolean isFaceDectection){
        super.onFaceDetectionResult(isFaceDectection);
        // With no face or edit mode 0, only the base behaviour runs. Mode 3 applies 0.5 to
        // parameter 5 twice and ends with the config view shown. Every other mode sets parameter 0
        // to 0.5, forces a render and ends with the view hidden.
        if(isFaceDectection && PreferenceStore.getEditMode() != 0)
        {
            if(PreferenceStore.getEditMode() == 3)
            {
                handleAction(0);
                super.onParameterConfigDataChanged((ParameterConfigViewInterface) getConfigView(), 5, 0.5f);
                handleAction(5);
                setConfigViewShowState(false);
                handleAction(5);
                super.onParameterConfigDataChanged((ParameterConfigViewInterface) getConfigView(), 5, 0.5f);
                handleAction(5);
                setConfigViewShowState(true);
            }
            else
            {
                handleAction(0);
                super.onParameterConfigDataChanged((ParameterConfigViewInterface) getConfigView(), 0, 0.5f);
                requestRender();
                handleAction(35);
                setConfigViewShowState(false);
            }

        }
    }
}
