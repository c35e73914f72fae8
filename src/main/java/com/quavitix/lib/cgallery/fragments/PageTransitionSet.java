package com.quavitix.lib.cgallery.fragments;

/**
 * Builds a fixed set of four transitions once, in the constructor.
 */
public class PageTransitionSet extends androidx.transition.TransitionSet {
    public PageTransitionSet() {
        setupTransitions();
    }

    private void setupTransitions() {
        b(0);
        a(new androidx.transition.ChangeBounds());
        a(new androidx.transition.ChangeTransform());
        a(new androidx.transition.ChangeClipBounds());
        a(new androidx.transition.ChangeImageTransform());
    }
}
