/*
 * Ties the four right-angle rotations to their degree values and converts back; fromDegrees
 * accepts only exactly 0, 90, 180 or 270, so 360 or -90 returns null.
 */
package com.quavitix.photos.imagefilters.transform;

public enum  Rotation {
    ZERO(0),
    NINETY(90),
    ONE_EIGHTY(180),
    TWO_SEVENTY(270);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    public static Rotation fromDegrees(int degrees) {
        switch (degrees) {
            case 0:
                return ZERO;
            case 90:
                return NINETY;
            case 180:
                return ONE_EIGHTY;
            case 270:
                return TWO_SEVENTY;
            default:
                return null;
        }
    }
}
