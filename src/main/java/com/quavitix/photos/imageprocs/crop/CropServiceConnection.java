/*
 * Binder callbacks for CropActivity. On connect, the binder is cast to
 * ProcessingService.LocalBinder, the service is stored on the activity, and what 1 is posted so
 * the preview request runs on the main thread. On disconnect, the activity's service reference is
 * cleared.
 */
package com.quavitix.photos.imageprocs.crop;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavitix.photos.imageprocs.ProcessingService;

class CropServiceConnection implements ServiceConnection {
    final CropActivity activity;

    CropServiceConnection(CropActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ProcessingService.LocalBinder binder = (ProcessingService.LocalBinder) service;
        activity.service = binder.getService();
        activity.serviceHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.service = null;
    }
}
