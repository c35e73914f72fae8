package com.quavitix.photos.imageprocs.c;

import android.graphics.RectF;

public class GeometryUtils {
    private static final RectF UNIT_RECT = new RectF(0, 0, 1, 1);

    /**
     * compute the slope angle by three points, from p1,p2 to p1,p3
     *
     * @param x1 p1.x
     * @param y1 p1.y
     * @param x2 p2.x
     * @param y2 p2.y
     * @param x3 p3.x
     * @param y3 p3.y
     * @return p1Cp2 to p1Cp3
     */
    public static float slopeAngle(float x1, float y1, float x2, float y2, float x3, float y3) {
        float slope1 = (y2 - y1) / (x2 - x1);
        float slope2 = (y3 - y1) / (x3 - x1);
        double product = slope1 * slope2;
        float angle;
        if (product == 0.0) {
            angle = (float) Math.toDegrees(Math.atan(slope2 - slope1));
        } else {
            // Example: slopes 1 and 3 give atan((3 - 1) / (3 + 1)) = atan(0.5), about 26.57
            // degrees. A product of -1 divides by zero and atan yields plus or minus 90.
            angle = (float) Math.toDegrees(Math.atan((slope2 - slope1) / (product + 1)));
        }
        return angle;
    }

    public static float angleDifference(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Not normalised: each atan2 lies in (-180, 180], so the difference spans (-360, 360).
        return (float) Math.toDegrees(Math.atan2(y1 - y3, x1 - x3)) -
            (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public static float distanceRatio(float x1, float y1, float x2, float y2, float x3, float y3) {
        float distance1 = (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
        float distance2 = (float) Math.sqrt(Math.pow((x1 - x3), 2) + Math.pow((y1 - y3), 2));
        // Example: p1 (0,0), p2 (3,4), p3 (6,8) gives 10 / 5 = 2. When p1 equals p2 the result is
        // Infinity or NaN.
        return distance2 / distance1;
    }


}
