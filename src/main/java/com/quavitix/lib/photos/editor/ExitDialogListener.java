/*
 * Dialog click handler that closes the editor through exitEditor whichever button was pressed,
 * since which is never checked.
 */
package com.quavitix.lib.photos.editor;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final PhotoEditorActivity activity;

    ExitDialogListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitEditor();
    }
}
