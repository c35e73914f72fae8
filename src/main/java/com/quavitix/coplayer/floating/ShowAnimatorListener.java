/*
 * Clears all listeners of the controller's show animator once that animation ends, this listener
 * included; nothing else happens on the show path.
 */
package com.quavitix.coplayer.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimatorListener extends AnimatorListenerAdapter {
  final FloatingWindowController owner;

  ShowAnimatorListener(FloatingWindowController owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    owner.showAnimator.removeAllListeners();
  }
}
