package com.quavitix.video.trimmer;

/**
 * Provides the {@link ViewAttacher}.
 */
public abstract class ViewAttacherProvider {

    /**
     * Each call may return a new or a shared attacher; callers should not assume either.
     */
    public abstract ViewAttacher getAttacher();
}
