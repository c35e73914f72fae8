/*
 * Handles the dialog's Reinstall button. AppDataCleaner.clean runs first; then every activity in
 * the task's affinity finishes and the process exits with status 0.
 */
package net.quavitix.android.xmlparser.activity;

import android.content.DialogInterface;

import net.quavitix.android.xmlparser.util.AppDataCleaner;

/**
 * 重装按钮
 */
class ReinstallClickListener implements DialogInterface.OnClickListener {

    final ReInstallActivity activity;
    ReinstallClickListener(ReInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppDataCleaner.clean(activity);
        activity.finishAffinity();
        System.exit(0);
    }
}
