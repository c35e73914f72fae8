/*
 * Click handler that starts editing in the preview activity.
 */
package com.quavitix.assemble.activity;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    EditClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startEditing();
    }
}
