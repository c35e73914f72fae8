/*
 * Connects the activity to SaveService. On connection it takes the service from its local binder
 * and registers the activity as the service's callback. On disconnection it clears the activity's
 * reference.
 */
package com.quavitix.lib.grid.simple;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class SaveServiceConnection implements ServiceConnection {
    final SimpleGridEditActivity activity;

    SaveServiceConnection(SimpleGridEditActivity a) {
        activity = a;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // This cast only works when the binder is the SaveService.LocalBinder type.
        SaveService.LocalBinder binder = (SaveService.LocalBinder) service;
        activity.saveService = binder.getService();
        activity.saveService.setCallback(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if(activity.saveService != null) {
            activity.saveService = null;
        }
    }
}
