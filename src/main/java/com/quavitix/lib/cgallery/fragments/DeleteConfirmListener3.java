/*
 * Positive-button handler for a TopViewListener2 dialog; a click only registers the owning
 * fragment as the presenter's lifecycle callback.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class DeleteConfirmListener3 implements DialogInterface.OnClickListener {

  final TopViewListener2 owner;

  DeleteConfirmListener3(TopViewListener2 owner) {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    owner.fragment.presenter.setLifecycleCallback(owner.fragment);
  }
}
