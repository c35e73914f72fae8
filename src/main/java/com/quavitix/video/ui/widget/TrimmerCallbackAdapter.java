/*
 * Implements the trimmer's ViewAttacher by forwarding to static PlayerHelper calls. The context
 * and showTextureView arguments are ignored, and attach passes on only the container.
 */
package com.quavitix.video.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.quavitix.video.PlayerHelper;
import com.quavitix.video.trimmer.ViewAttacher;

public class TrimmerCallbackAdapter implements ViewAttacher {
    @Override
    public void release() {
        PlayerHelper.release();
    }

    @Override
    public void attach(Context context, ViewGroup vgPlayerContainer,
                       boolean showTextureView) {
        PlayerHelper.attach(vgPlayerContainer);
    }
}
