/*
 * Stand-in for TuSDK's camera options (org.lasque.tusdk, not served): the settings the camera
 * fragment is built with. Filters are not served, so their settings are only kept.
 */
package org.lasque.tusdk.impl.components.camera;

import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

import java.util.List;

public class TuCameraOption {
    private Class<?> componentClazz = TuCameraFragment.class;
    private int rootViewLayoutId;
    private TuSdkSize outputSize;
    private boolean saveToTemp;
    private boolean saveToAlbum = true;
    private CameraConfigs.CameraFacing avPostion = CameraConfigs.CameraFacing.Back;
    private CameraConfigs.CameraFlash defaultFlashMode = CameraConfigs.CameraFlash.Off;
    private float cameraViewRatio;
    private boolean displayGuideLine, disableFocusBeep, enableLongTouchCapture, disableCaptureSound;
    private boolean enablePreview, enableFilters, autoSelectGroupDefaultFilter, autoReleaseAfterCaptured;
    private boolean enableOnlineFilter, disableContinueFoucs, displayAlbumPoster, saveLastFilter;
    private boolean enableFiltersHistory, showFilterDefault, displayFiltersSubtitles;
    private int outputCompress = 90, regionViewColor, ratioType;
    private List<String> filterGroup;

    /** A new camera fragment of the component class, built with these options. */
    public TuCameraFragment fragment() {
        TuCameraFragment fragment;
        try {
            fragment = (TuCameraFragment) componentClazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        fragment.setOption(this);
        fragment.setRootViewLayoutId(rootViewLayoutId);
        return fragment;
    }

    public void setComponentClazz(Class<?> componentClazz) { this.componentClazz = componentClazz; }
    public void setRootViewLayoutId(int rootViewLayoutId) { this.rootViewLayoutId = rootViewLayoutId; }
    public TuSdkSize getOutputSize() { return outputSize; }
    public void setOutputSize(TuSdkSize outputSize) { this.outputSize = outputSize; }
    public boolean isSaveToTemp() { return saveToTemp; }
    public void setSaveToTemp(boolean saveToTemp) { this.saveToTemp = saveToTemp; }
    public boolean isSaveToAlbum() { return saveToAlbum; }
    public void setSaveToAlbum(boolean saveToAlbum) { this.saveToAlbum = saveToAlbum; }
    public CameraConfigs.CameraFacing getAvPostion() { return avPostion; }
    public void setAvPostion(CameraConfigs.CameraFacing avPostion) { this.avPostion = avPostion; }
    public CameraConfigs.CameraFlash getDefaultFlashMode() { return defaultFlashMode; }
    public void setDefaultFlashMode(CameraConfigs.CameraFlash defaultFlashMode) { this.defaultFlashMode = defaultFlashMode; }
    /** 0 = full screen, 1 = square. */
    public float getCameraViewRatio() { return cameraViewRatio; }
    public void setDisplayGuideLine(boolean v) { displayGuideLine = v; }
    public void setDisableFocusBeep(boolean v) { disableFocusBeep = v; }
    public void setEnableLongTouchCapture(boolean v) { enableLongTouchCapture = v; }
    public void setDisableCaptureSound(boolean v) { disableCaptureSound = v; }
    public void setEnablePreview(boolean v) { enablePreview = v; }
    public void setOutputCompress(int v) { outputCompress = v; }
    public void setEnableFilters(boolean v) { enableFilters = v; }
    public void setRegionViewColor(int v) { regionViewColor = v; }
    public void setAutoSelectGroupDefaultFilter(boolean v) { autoSelectGroupDefaultFilter = v; }
    public void setAutoReleaseAfterCaptured(boolean v) { autoReleaseAfterCaptured = v; }
    public void setEnableOnlineFilter(boolean v) { enableOnlineFilter = v; }
    public void setDisableContinueFoucs(boolean v) { disableContinueFoucs = v; }
    public void setDisplayAlbumPoster(boolean v) { displayAlbumPoster = v; }
    public void setRatioType(int v) { ratioType = v; }
    public void setFilterGroup(List<String> v) { filterGroup = v; }
    public void setSaveLastFilter(boolean v) { saveLastFilter = v; }
    public void setEnableFiltersHistory(boolean v) { enableFiltersHistory = v; }
    public void setShowFilterDefault(boolean v) { showFilterDefault = v; }
    public void setDisplayFiltersSubtitles(boolean v) { displayFiltersSubtitles = v; }
}
