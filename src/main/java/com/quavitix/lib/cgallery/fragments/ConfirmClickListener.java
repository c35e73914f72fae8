/*
 * Finishes the hosting activity with RESULT_OK and the intent built by MediaZoomFragment when the
 * confirm view is clicked.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final MediaZoomFragment outer;

    ConfirmClickListener(MediaZoomFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        Activity a = outer.getActivity();
        // getActivity is null once the fragment is detached, so the click is then ignored.
        if (a != null) {
            // confirm, quit with the result intent.
            a.setResult(Activity.RESULT_OK, outer.buildResultIntent());
            a.finish();
        }
    }
}
