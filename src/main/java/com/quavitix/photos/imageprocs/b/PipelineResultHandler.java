/*
 * Turns result messages back into task callbacks on the looper of the thread that built the owning
 * Pipeline. what selects the task by key value; arg1 1 delivers a result, arg1 2 forwards an
 * update, and any other code is logged and ignored.
 */
package com.quavitix.photos.imageprocs.b;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PipelineResultHandler extends Handler {
    final Pipeline pipeline;

    PipelineResultHandler(Pipeline pipeline) {
        super();
        this.pipeline = pipeline;
    }

    @Override
    public void handleMessage(Message message) {
        PipelineTask t = pipeline.tasks.get(message.what);

        if (t != null) {
            switch (message.arg1) {
            case 1:
                t.deliver(message.obj);
                break;
            case 2:
                t.onUpdate(message.obj);
                break;
            default:
                Log.w("Pipeline", "received unknown message! " + message.arg1);
                break;
            }
        }
    }
}
