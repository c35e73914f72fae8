/*
 * Passes controller show and dismiss callbacks on to a FloatingLayout: it runs the layout's
 * onDismissed hook first, then the layout's listener if one is set.
 */
package com.quavitix.coplayer.floating;

class ListenerForwarder implements FloatingWindow.Listener {
  final FloatingLayout owner;

  ListenerForwarder(FloatingLayout owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss() {
    owner.onDismissed();
    if (owner.listener != null) {
      owner.listener.onDismiss();
    }
  }

  @Override
  public void onShow() {
    if (owner.listener != null) {
      owner.listener.onShow();
    }
  }
}
