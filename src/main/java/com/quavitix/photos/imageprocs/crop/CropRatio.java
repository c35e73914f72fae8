package com.quavitix.photos.imageprocs.crop;

/**
 * Aspect ratios as width to height; Free means no fixed shape.
 */
public enum CropRatio {
    Free,
    Ratio11,
    Ratio12,
    Ratio21,
    Ratio23,
    Ratio32,
    Ratio34,
    Ratio43,
    Ratio916,
    Ratio169,
    Ratio54,
    Ratio75,
    /** DIN paper, upright: 1 to the square root of 2. */
    RatioDin
}
