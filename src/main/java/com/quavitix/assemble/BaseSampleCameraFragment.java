package com.quavitix.assemble;

import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * Base of the app's camera screen on the engine's camera fragment: its sample group and title,
 * the helper that presents it, and the chosen preview ratio, kept for the settings' size lists.
 */
public class BaseSampleCameraFragment extends TuCameraFragment {

    protected final SampleCategory category;
    protected final int titleId;
    protected TuSdkHelperComponent helperComponent;

    public BaseSampleCameraFragment(SampleCategory category, int titleId) {
        this.category = category;
        this.titleId = titleId;
    }

    /** Switches full screen / square and keeps the choice as "ratio" (0 full, 1 square). */
    @Override
    public void handleCameraRatio() {
        super.handleCameraRatio();
        if (getCamera() != null) {
            RoutingSharedPreferences.getInstance(getActivity()).putInt("ratio", (int) getCamera().adapter().getRegionRatio());
        }
    }
}
