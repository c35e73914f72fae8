/*
 * Handles the dialog's Close button. It finishes every activity in this task's affinity, then ends
 * the process with status 0.
 */
package net.quavitix.android.xmlparser.activity;

import android.content.DialogInterface;

/**
 * 选择事件监听
 * 全部的App运行数据系统杀死
 */
class CloseClickListener implements DialogInterface.OnClickListener {

    final ReInstallActivity activity;

    CloseClickListener(ReInstallActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
        System.exit(0);
    }
}
