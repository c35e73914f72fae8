/*
 * Sets up the app's launch screen. It turns ads off, sets adStyle to 4, names MainActivity as the
 * main activity class and lists the permissions the launcher requires.
 */
package com.quavitix.assemble.activity;

import android.Manifest;
import android.os.Bundle;

import net.quavitix.android.xmlparser.activity.LauncherActivity;

public class LaunchActivity extends LauncherActivity {
    /**
     * These are the permissions getRequiredPermissions returns: storage read and write, and
     * camera.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void initAppSettings() {
        adStyle = 4;
    }

    @Override
    protected boolean shouldShowAd() {
        return false;
    }

    @Override
    protected Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return permissions;
    }
}
