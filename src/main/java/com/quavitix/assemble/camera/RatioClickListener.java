/*
 * Applies a stored output size to the camera when the ratio control is clicked, then calls the
 * fragment's handleSwitchButton. The camera's region ratio, truncated to an int, selects the Full
 * or 1_1 key family, and isBackFacingCameraPresent() selects the front_ or back_ keys. A width and
 * height saved in the fragment's preferences take precedence. Otherwise the first size from
 * PreferenceStore.loadSizes under the matching ratio_ key is used, and if that list is null or
 * empty the size is left unchanged.
 */
package com.quavitix.assemble.camera;

import android.util.Log;
import android.view.View;

import com.quavitix.assemble.PreferenceStore;

import java.util.List;

import org.lasque.tusdk.core.struct.TuSdkSize;

/**
 * 长宽比选择
 */
class RatioClickListener implements View.OnClickListener {
    final CameraComponentFragment fragment;

    RatioClickListener(CameraComponentFragment cameraComponentFragment) {
        this.fragment = cameraComponentFragment;
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while reading the camera, its adapter, the preferences or the sizes
        // is caught and ignored, so handleSwitchButton below still runs.
        try {
            // With no camera, no size is changed, but handleSwitchButton is still called.
            if (fragment.getCamera() != null) {
                //全屏
                if ((int)fragment.getCamera().adapter().getRegionRatio() == 0) {
                    //前置
                    if (fragment.getCamera().isBackFacingCameraPresent()) {
                        //存在SharedPreference值
                        if (fragment.preferences.getInt("front_height_Full", 0) != 0 && fragment.preferences.getInt("front_width_Full", 0) != 0) {
                            Log.d("CameraComponentFragment", "全屏前置高" + fragment.preferences.getInt("front_height_Full", 0));
                            Log.d("CameraComponentFragment", "全屏前置宽" + fragment.preferences.getInt("front_width_Full", 0));
                            // The stored height is passed as the first TuSdkSize argument and the
                            // width as the second. For example, stored height 1920 and width 1080
                            // give new TuSdkSize(1920, 1080).
                            fragment.getCamera().setOutputSize(
                                    new TuSdkSize(fragment.preferences.getInt("front_height_Full", 0),
                                            fragment.preferences.getInt("front_width_Full", 0)));
                        } else {
                            // Reached when either stored front value is 0, the getInt default for
                            // a missing key. The fallback list is read under ratio_front_Full.
                            List<TuSdkSize> selfieSize = PreferenceStore.loadSizes(fragment.getActivity(),"ratio_front_Full");

                            // A null or empty list leaves the output size unchanged. Otherwise
                            // only the first entry is used, again passed height first, then width.
                            if (selfieSize != null && selfieSize.size() > 0) {
                                Log.d("CameraComponentFragment", "全屏前置默认宽：" + selfieSize.get(0).width);
                                Log.d("CameraComponentFragment", "全屏前置默认高：" + selfieSize.get(0).height);
                                fragment.getCamera().setOutputSize(new TuSdkSize(selfieSize.get(0).height, selfieSize.get(0).width));
                            }
                        }
                    } else {
                        //后置,同上
                        if (fragment.preferences.getInt("back_height_Full", 0) != 0 && fragment.preferences.getInt("back_width_Full", 0) != 0) {
                            // This branch runs when isBackFacingCameraPresent() returns false.
                            // Both back_ values must be non-zero, as in the front branch.
                            Log.d("CameraComponentFragment", "全屏后置高" + fragment.preferences.getInt("back_height_Full", 0));
                            Log.d("CameraComponentFragment", "全屏后置宽" + fragment.preferences.getInt("back_width_Full", 0));
                            fragment.getCamera().setOutputSize(
                                    new TuSdkSize(fragment.preferences.getInt("back_height_Full", 0),
                                            fragment.preferences.getInt("back_width_Full", 0)));
                        } else {
                            List<TuSdkSize> selfieSize = PreferenceStore.loadSizes(fragment.getActivity(),"ratio_back_Full");

                            if (selfieSize != null && selfieSize.size() > 0) {
                                Log.d("CameraComponentFragment", "全屏后置默认宽：" + selfieSize.get(0).width);
                                Log.d("CameraComponentFragment", "全屏后置默认高：" + selfieSize.get(0).height);
                                fragment.getCamera().setOutputSize(new TuSdkSize(selfieSize.get(0).height, selfieSize.get(0).width));
                            }
                        }
                    }
                    //1:1
                } else if ((int)fragment.getCamera().adapter().getRegionRatio() == 1) {
                    //前
                    if (fragment.getCamera().isBackFacingCameraPresent()) {
                        // Only a ratio that truncates to 1 reaches here: 1.0 or 1.5 become 1,
                        // while 0.75 becomes 0 and takes the Full branch above. A ratio of 2.0 or
                        // more matches neither branch and changes no size.
                        if (fragment.preferences.getInt("front_height_1_1", 0) != 0 && fragment.preferences.getInt("front_width_1_1", 0) != 0) {
                            Log.d("CameraComponentFragment", "1_1前置高" + fragment.preferences.getInt("front_height_1_1", 0));
                            Log.d("CameraComponentFragment", "1_1前置宽" + fragment.preferences.getInt("front_width_1_1", 0));
                            fragment.getCamera().setOutputSize(
                                    new TuSdkSize(fragment.preferences.getInt("front_height_1_1", 0),
                                            fragment.preferences.getInt("front_width_1_1", 0)));
                        } else {
                            // Fallback when either front 1_1 preference is 0, using the first size
                            // stored under ratio_front_1_1.
                            List<TuSdkSize> selfieSize = PreferenceStore.loadSizes(fragment.getActivity(),"ratio_front_1_1");
                            if (selfieSize != null && selfieSize.size() > 0) {
                                Log.d("CameraComponentFragment", "1_1前置默认宽：" + selfieSize.get(0).width);
                                Log.d("CameraComponentFragment", "1_1前置默认高：" + selfieSize.get(0).height);
                                fragment.getCamera().setOutputSize(new TuSdkSize(selfieSize.get(0).height, selfieSize.get(0).width));
                            }
                        }
                    } else {
                        if (fragment.preferences.getInt("back_height_1_1", 0) != 0 && fragment.preferences.getInt("back_width_1_1", 0) != 0) {
                            Log.d("CameraComponentFragment", "1_1后置高" + fragment.preferences.getInt("back_height_1_1", 0));
                            Log.d("CameraComponentFragment", "1_1后置宽" + fragment.preferences.getInt("back_width_1_1", 0));
                            fragment.getCamera().setOutputSize(
                                    new TuSdkSize(fragment.preferences.getInt("back_height_1_1", 0),
                                            fragment.preferences.getInt("back_width_1_1", 0)));
                        } else {
                            // Fallback when either back 1_1 preference is 0, using the first size
                            // stored under ratio_back_1_1.
                            List<TuSdkSize> selfieSize = PreferenceStore.loadSizes(fragment.getActivity(),"ratio_back_1_1");
                            if (selfieSize != null && selfieSize.size() > 0) {
                                Log.d("CameraComponentFragment", "1_1后置默认宽：" + selfieSize.get(0).width);
                                Log.d("CameraComponentFragment", "1_1后置默认高：" + selfieSize.get(0).height);
                                fragment.getCamera().setOutputSize(new TuSdkSize(selfieSize.get(0).height, selfieSize.get(0).width));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Runs after every click, whether or not a size was set and even after a caught exception.
        fragment.handleSwitchButton();
    }
}
