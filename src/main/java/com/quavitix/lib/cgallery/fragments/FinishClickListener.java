/*
 * Click handler that finishes PickerFragment's host activity. The fragment must be attached, since
 * the result of getActivity is dereferenced.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PickerFragment owner;

    FinishClickListener(PickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.getActivity().finish();
    }
}
