/*
 * Positive-button handler for the select-all dialog; a click only registers the album fragment as
 * the presenter's lifecycle callback.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.DialogInterface;

class SelectAllConfirmListener3 implements DialogInterface.OnClickListener {

  final TopViewListener parent;

  SelectAllConfirmListener3(TopViewListener parent) {
    this.parent = parent;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    parent.fragment.presenter.setLifecycleCallback(parent.fragment);
  }
}
