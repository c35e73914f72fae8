/*
 * Waits for the end of a controller's hide animation, then clears that animator's listeners and
 * removes the view from the window, which fires onDismiss.
 */
package com.quavitix.coplayer.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter {
  final FloatingWindowController owner;

  HideAnimatorListener(FloatingWindowController owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    owner.hideAnimator.removeAllListeners();
    owner.removeFromWindow();
  }
}
