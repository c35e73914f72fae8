package com.quavitix.photos.imageprocs.b;

import android.os.Handler;
import android.os.Message;

import com.quavitix.photos.imageprocs.ResultTask;

class ExtendResultHandler extends Handler {
    final ExtendPipeline owner;

    ExtendResultHandler(ExtendPipeline owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only a message with what 1 whose obj is a d_2 is handled, and only when its a is a
        // ResultTask; anything else is dropped silently.
        if (msg != null && msg.obj instanceof androidx.core.h.d_2 && 1 == msg.what) {
            if (((androidx.core.h.d_2) msg.obj).a instanceof ResultTask)
                ((ResultTask) ((androidx.core.h.d_2) msg.obj).a).accept(((androidx.core.h.d_2) msg.obj).b);
        }
    }
}
