/*
 * Handles the camera ratio button by running handleCameraRatio and then choosing an output size
 * from saved preferences keyed by ratio and camera facing. A saved height and width pair is used
 * when both are nonzero. Otherwise the first entry of a size list loaded through PreferenceStore
 * is used, and if that list is null or empty the output size is left unchanged. Any exception
 * thrown along the way is caught and dropped, so a click never propagates an error.
 */
package com.quavitix.assemble.camera;

import android.util.Log;
import android.view.View;

import java.util.List;

import com.quavitix.assemble.PreferenceStore;

import org.lasque.tusdk.core.struct.TuSdkSize;

class CameraRatioClickListener implements View.OnClickListener {
    final CameraComponentFragment fragment;

    CameraRatioClickListener(CameraComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Runs first, so the region ratio read below is the one the camera reports after this
        // call.
        fragment.handleCameraRatio();
        try {
            if (fragment.getCamera() != null) {
                // Prefer the stored output size; otherwise fall back to the first saved size for this ratio and facing
                if ((int) fragment.getCamera().adapter().getRegionRatio() == 0) {
                    // When this returns true the front_ keys and the ratio_front_Full list are
                    // used; front and back facing never share a saved size.
                    if (fragment.getCamera().isFrontFacingCameraPresent()) {
                        // getInt returns 0 for a missing key, so a zero in either dimension counts
                        // as no saved size; for example, height 1920 with width 0 still falls back
                        // to the saved list.
                        if ((fragment.preferences.getInt("front_height_Full", 0)) == 0 || (fragment.preferences.getInt("front_width_Full", 0)) == 0) {
                            List<TuSdkSize> sizes = PreferenceStore.loadSizes(fragment.getActivity(), "ratio_front_Full");
                            // Only the first stored size is used; later entries in the list are
                            // ignored.
                            if (sizes != null && sizes.size() > 0) {
                                Log.d("CameraComponentFragment", "全屏前置默认宽：" + sizes.get(0).width);
                                Log.d("CameraComponentFragment", "全屏前置默认高：" + sizes.get(0).height);
                                // Arguments go in the order height then width of the saved entry,
                                // the same order the preference branch below uses.
                                fragment.getCamera().setOutputSize(new TuSdkSize(sizes.get(0).height, sizes.get(0).width));
                            }
                        } else {
                            Log.d("CameraComponentFragment", "全屏前置高" + fragment.preferences.getInt("front_height_Full", 0));
                            Log.d("CameraComponentFragment", "全屏前置宽" + fragment.preferences.getInt("front_width_Full", 0));
                            fragment.getCamera().setOutputSize(new TuSdkSize(fragment.preferences.getInt("front_height_Full", 0), fragment.preferences.getInt("front_width_Full", 0)));
                        }
                    } else {
                        // Back-facing case: the back_ keys and the ratio_back_Full list are used
                        // instead.
                        if ((fragment.preferences.getInt("back_height_Full", 0)) == 0 || (fragment.preferences.getInt("back_width_Full", 0)) == 0) {
                            List<TuSdkSize> sizes = PreferenceStore.loadSizes(fragment.getActivity(), "ratio_back_Full");
                            if (sizes != null && sizes.size() > 0) {
                                Log.d("CameraComponentFragment", "全屏后置默认宽：" + sizes.get(0).width);
                                Log.d("CameraComponentFragment", "全屏后置默认高：" + sizes.get(0).height);
                                fragment.getCamera().setOutputSize(new TuSdkSize(sizes.get(0).height, sizes.get(0).width));
                            }
                        } else {
                            Log.d("CameraComponentFragment", "全屏后置高" + fragment.preferences.getInt("back_height_Full", 0));
                            Log.d("CameraComponentFragment", "全屏后置宽" + fragment.preferences.getInt("back_width_Full", 0));
                            fragment.getCamera().setOutputSize(new TuSdkSize(fragment.preferences.getInt("back_height_Full", 0), fragment.preferences.getInt("back_width_Full", 0)));
                        }
                    }
                } else if ((int) fragment.getCamera().adapter().getRegionRatio() == 1) {
                    if (fragment.getCamera().isFrontFacingCameraPresent()) {
                        if ((fragment.preferences.getInt("front_height_1_1", 0)) == 0 || (fragment.preferences.getInt("front_width_1_1", 0)) == 0) {
                            List<TuSdkSize> sizes = PreferenceStore.loadSizes(fragment.getActivity(), "ratio_front_1_1");
                            if (sizes != null && sizes.size() > 0) {
                                Log.d("CameraComponentFragment", "1_1前置默认宽：" + sizes.get(0).width);
                                Log.d("CameraComponentFragment", "1_1前置默认高：" + sizes.get(0).height);
                                fragment.getCamera().setOutputSize(new TuSdkSize(sizes.get(0).height, sizes.get(0).width));
                            }
                        } else {
                            Log.d("CameraComponentFragment", "1_1前置高" + fragment.preferences.getInt("front_height_1_1", 0));
                            Log.d("CameraComponentFragment", "1_1前置宽" + fragment.preferences.getInt("front_width_1_1", 0));
                            fragment.getCamera().setOutputSize(new TuSdkSize(fragment.preferences.getInt("front_height_1_1", 0), fragment.preferences.getInt("front_width_1_1", 0)));
                        }
                    } else {
                        if ((fragment.preferences.getInt("back_height_1_1", 0)) == 0 || (fragment.preferences.getInt("back_width_1_1", 0)) == 0) {
                            List<TuSdkSize> sizes = PreferenceStore.loadSizes(fragment.getActivity(), "ratio_back_1_1");
                            if (sizes != null && sizes.size() > 0) {
                                Log.d("CameraComponentFragment", "1_1后置默认宽：" + sizes.get(0).width);
                                Log.d("CameraComponentFragment", "1_1后置默认高：" + sizes.get(0).height);
                                fragment.getCamera().setOutputSize(new TuSdkSize(sizes.get(0).height, sizes.get(0).width));
                            }
                        } else {
                            Log.d("CameraComponentFragment", "1_1后置高" + fragment.preferences.getInt("back_height_1_1", 0));
                            Log.d("CameraComponentFragment", "1_1后置宽" + fragment.preferences.getInt("back_width_1_1", 0));
                            fragment.getCamera().setOutputSize(new TuSdkSize(fragment.preferences.getInt("back_height_1_1", 0), fragment.preferences.getInt("back_width_1_1", 0)));
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
