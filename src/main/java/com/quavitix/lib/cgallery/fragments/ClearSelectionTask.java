/*
 * Deferred task handed to requestRootAccess by the private-password dialog; when run it removes
 * the selection and toggles selection mode, the same steps as the immediate path.
 */
package com.quavitix.lib.cgallery.fragments;

import com.quavitix.lib.cgallery.GalleryTask;

class ClearSelectionTask implements GalleryTask {

  final PrivatePasswordListener owner;

  ClearSelectionTask(PrivatePasswordListener owner) {
    this.owner = owner;
  }

  @Override public void run() {
    owner.owner.fragment.presenter.removeSelection();
    owner.owner.fragment.toggleSelectMode();
  }
}
