/*
 * Handles back navigation for the private album: while selecting it only leaves selection mode;
 * otherwise it pops the back stack and then hides the soft keyboard using the toolbar's window
 * token.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BackKeyboardClickListener implements View.OnClickListener {

  final PrivateFragment fragment;

  BackKeyboardClickListener(PrivateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.presenter.isSelecting()) {
      fragment.toggleSelectMode();
    } else {
      fragment.getFragmentManager().popBackStack();
      InputMethodManager manager = (InputMethodManager) fragment.getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      // If the input method service is unavailable, hiding is skipped and the back navigation
      // still happens.
      if (manager != null) {
        manager.hideSoftInputFromWindow(fragment.toolbar.getWindowToken(), 0);
      }
    }
  }
}
