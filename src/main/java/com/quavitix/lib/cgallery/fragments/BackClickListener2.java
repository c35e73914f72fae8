/*
 * Handles the favorites toolbar back button: a press first leaves selection mode if it is active,
 * and only otherwise pops the fragment back stack.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {

  final FavoriteFragment fragment;

  BackClickListener2(FavoriteFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.presenter.isSelecting()) {
      fragment.toggleSelectMode();
    } else {
      fragment.getFragmentManager().popBackStack();
    }
  }
}
