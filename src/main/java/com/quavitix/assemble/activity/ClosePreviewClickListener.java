/*
 * Closes the preview activity on click, restores the system UI and replaces the exit transition
 * with a fade in and out.
 */
package com.quavitix.assemble.activity;

import android.view.View;

class ClosePreviewClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    ClosePreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
        this.activity.showSystemUi();
        this.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
