/*
 * Tracks the binding to the local ProcessingService. On connect it stores the service on the
 * activity and notifies the activity's message handler. On disconnect it clears the reference, so
 * other code then sees null.
 */
package com.quavitix.lib.photos.editor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavitix.photos.imageprocs.ProcessingService;

class ProcessingServiceConnection implements ServiceConnection
{
    final PhotoEditorActivity activity;
    ProcessingServiceConnection(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        // Bound to ProcessingService: fetch the service instance from its binder
        ProcessingService.LocalBinder binder = (ProcessingService.LocalBinder) service;
        // The service is stored before the message is sent, so the handler can rely on
        // processingService being set when it handles message 1.
        activity.processingService = binder.getService();
        // Message 1 signals that the service is connected
        activity.messageHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.processingService = null;
    }
}
