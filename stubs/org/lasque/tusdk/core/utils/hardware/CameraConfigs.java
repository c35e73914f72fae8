/*
 * Stand-in for TuSDK's camera settings (org.lasque.tusdk, not served): flash modes and facings.
 */
package org.lasque.tusdk.core.utils.hardware;

public final class CameraConfigs {
    private CameraConfigs() {
    }

    public enum CameraFlash {Off, Auto, On, Torch, Always, RedEye}

    public enum CameraFacing {Front, Back}
}
