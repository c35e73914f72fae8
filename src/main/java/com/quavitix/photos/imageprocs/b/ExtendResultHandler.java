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
        // Only a message with what 1 whose obj is a Pair is handled, and only when its first is a
        // ResultTask; anything else is dropped silently.
        if (msg != null && msg.obj instanceof androidx.core.util.Pair && 1 == msg.what) {
            if (((androidx.core.util.Pair) msg.obj).first instanceof ResultTask)
                ((ResultTask) ((androidx.core.util.Pair) msg.obj).first).deliverResult(((androidx.core.util.Pair) msg.obj).second);
        }
    }
}
