/*
 * Stand-in for TuSDK's GPU probe (org.lasque.tusdk, not served).
 */
package org.lasque.tusdk.core.utils.hardware;

public final class TuSdkGPU {
    /** The stand-in renders in Java, so it takes the common GL texture limit of 4096 pixels. */
    private static final GpuType GPU = new GpuType(4096);

    private TuSdkGPU() {
    }

    public static GpuType getGpuType() {
        return GPU;
    }

    public static class GpuType {
        private final int size;

        GpuType(int size) {
            this.size = size;
        }

        /** The longest picture side the GPU can take. */
        public int getSize() {
            return size;
        }
    }
}
