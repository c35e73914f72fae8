/*
 * Single-value enum passed to BaseSampleCameraFragment as its sample group.
 */
package com.quavitix.assemble;

/**
 * The group a camera sample screen belongs to.
 */
public enum SampleCategory {
    SuiteSample
}
