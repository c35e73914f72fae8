package com.quavitix.video.trimmer;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Call attach method to attach view.
 **/
public interface ViewAttacher {

    /**
     * A video source must exist by start(): with a null path and no URI it only shows a toast.
     */
    void attach(Context context, ViewGroup container, boolean create);

    /**
     * Called with no arguments, so anything needed for cleanup must be kept from attach.
     */
    void release();
}
