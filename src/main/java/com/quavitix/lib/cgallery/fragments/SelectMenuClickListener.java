/*
 * Toolbar menu handler for the private album: the select action toggles selection mode, and every
 * item click, matched or not, is reported handled by returning true.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.quavitix.lib.cgallery.R;

class SelectMenuClickListener implements Toolbar.OnMenuItemClickListener {

  final PrivateFragment fragment;

  SelectMenuClickListener(PrivateFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.cgallery_private_action_select) {
      fragment.toggleSelectMode();
    }
    return true;
  }
}
