/*
 * Camera screen on the engine's camera fragment that keeps two buttons in step with the camera:
 * after the ratio toggles, after the lens switches and after the view loads, showCameraState reads
 * the camera adapter's region ratio and facing and marks the buttons. The ratio toggle also writes
 * the new ratio into the shared camera settings so that later readers of that file see it. The
 * category, title and helper component are kept for subclasses.
 */
package com.quavitix.assemble;

import android.view.View;
import android.view.ViewGroup;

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
        // The ratio is read only after the super call, so what is saved and shown is whatever
        // ratio the super call left.
        super.handleCameraRatio();
        if (getCamera() != null) {
            // The float ratio is cut to an int before saving, e.g. 0.75 is stored as 0 and 1.0 as
            // 1.
            RoutingSharedPreferences.getInstance(getActivity()).putInt("ratio", (int) getCamera().adapter().getRegionRatio());
        }
        showCameraState();
    }

    /** Switches between the back and the front camera. */
    @Override
    public void handleSwitchButton() {
        super.handleSwitchButton();
        showCameraState();
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        // Runs after the super call so that the buttons exist when their state is set.
        showCameraState();
    }

    /**
     * Shows the camera's state on its buttons: the ratio button is selected while the preview is
     * square (1:1), the switch button while the front camera is in use.
     */
    protected void showCameraState() {
        // With no camera yet there is no state to show, and the buttons keep what they had.
        if (getCamera() == null) {
            return;
        }
        View ratio = getViewById(R.id.lsq_ratioButton);
        if (ratio != null) {
            ratio.setSelected((int) getCamera().adapter().getRegionRatio() == 1);
        }
        View flip = getViewById(R.id.lsq_switchButton);
        if (flip != null) {
            flip.setSelected(getCamera().isFrontFacingCameraPresent());
        }
    }
}
