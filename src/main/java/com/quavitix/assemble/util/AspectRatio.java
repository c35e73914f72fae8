/*
 * Classifies a width-to-height ratio into a named camera aspect ratio with a display label.
 * fromSize returns the first constant, in declaration order, whose half-open range from minRatio
 * up to maxRatio holds the ratio, so that order settles any overlap.
 */
package com.quavitix.assemble.util;

import android.content.Context;

import com.quavitix.assemble.R;

public enum AspectRatio {
    // we include zoom-in or crop errors on either side
    EighteenFiveNine(2.05, 2.06, R.string.cam_compat_aspectratio_1859),
    EighteenNine(1.95, 2.05, R.string.cam_compat_aspectratio_189),
    FourThree(1.27, 1.42, R.string.cam_compat_aspectratio_43),
    ThreeTwo(1.42, 1.55, R.string.cam_compat_aspectratio_32),
    SixteenTen(1.55, 1.63, R.string.cam_compat_aspectratio_1610),
    SixteenNine(1.73, 1.81, R.string.cam_compat_aspectratio_169),
    FiveThree(1.63, 1.73, R.string.cam_compat_aspectratio_53),
    OneOne(0.95, 1.05, R.string.cam_compat_aspectratio_11),
    Wide(2.06, Float.MAX_VALUE, R.string.cam_compat_aspectratio_wide),
    /**
     * Other overlaps OneOne, but because it is declared later it only wins below 0.95 and from
     * 1.05 up to 1.27; its label id of 0 makes getLabel return null.
     */
    Other(Float.MIN_VALUE, 1.27, 0),
    ;

    public final double minRatio, maxRatio;
    public final int labelResId;

    AspectRatio(double minRatio, double maxRatio, int labelResId) {
        this.minRatio = minRatio;
        this.maxRatio = maxRatio;
        this.labelResId = labelResId;
    }

    public static AspectRatio fromSize(int width, int height) {
        // Example: 1920x1080 gives 1.777, which SixteenNine holds. Ratios from 1.81 up to 1.95
        // match no range and give null, as does a zero height, whose infinity or NaN no range
        // includes.
        double ratio = (double) width / (double) height;
        for (AspectRatio aspectRatio : AspectRatio.values()) {
            if (aspectRatio.includes(ratio)) {
                return aspectRatio;
            }
        }
        return null;
    }

    public String getLabel(Context context) {
        if (context == null || labelResId == 0) {
            return null;
        }
        return context.getString(labelResId);
    }

    boolean includes(double ratio) {
        return (ratio >= minRatio && ratio < maxRatio);
    }
}
