package com.quavitix.lib.cgallery.fragments;

/**
 * Builds a fixed set of four transitions once, in the constructor.
 */
public class PageTransitionSet extends androidx.transition.ha {
    public PageTransitionSet() {
        setupTransitions();
    }

    private void setupTransitions() {
        b(0);
        a(new androidx.transition.n());
        a(new androidx.transition.x());
        a(new androidx.transition.p());
        a(new androidx.transition.t());
    }
}
