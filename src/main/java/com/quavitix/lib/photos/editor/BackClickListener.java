/*
 * Asks the editor activity to show its exit dialog whenever the back control is clicked.
 */
package com.quavitix.lib.photos.editor;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PhotoEditorActivity activity;

    BackClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showExitDialog();
    }
}
