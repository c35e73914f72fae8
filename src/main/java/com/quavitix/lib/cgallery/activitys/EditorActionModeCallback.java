/*
 * Action-mode callback for CGalleryGridEditorPickerActivity that only sets a fixed title. Item
 * clicks are not consumed, prepare reports no change, and ending the mode pops the activity's
 * fragment back stack, so each mode's lifetime is tied to one back-stack entry.
 */
package com.quavitix.lib.cgallery.activitys;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

class EditorActionModeCallback implements ActionMode.Callback {

    final CGalleryGridEditorPickerActivity editorActivity;
    final String title;

    EditorActionModeCallback(CGalleryGridEditorPickerActivity activity, String title) {
        this.editorActivity = activity;
        this.title = title;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        editorActivity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(title);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
