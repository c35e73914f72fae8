/*
 * Transition set that runs bounds, transform, clip-bounds and image-transform changes together,
 * since ordering 0 is ORDERING_TOGETHER. The set is built in the constructor.
 */
package com.quavitix.lib.cgallery.fragments;

public class PageTransitionSet extends androidx.transition.TransitionSet {
    public PageTransitionSet() {
        setupTransitions();
    }

    private void setupTransitions() {
        setOrdering(0);
        addTransition(new androidx.transition.ChangeBounds());
        addTransition(new androidx.transition.ChangeTransform());
        addTransition(new androidx.transition.ChangeClipBounds());
        addTransition(new androidx.transition.ChangeImageTransform());
    }
}
