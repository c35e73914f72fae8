/*
 * Declares the Listener that is told when a floating window is shown or dismissed.
 */
package com.quavitix.coplayer.floating;

public interface FloatingWindow {

  interface Listener {
    void onShow();
    void onDismiss();
  }

}
