/*
 * A two-field holder whose public fields can be reassigned after construction.
 */
package com.quavitix.lib.photos.editor.g;

/**
 * A pair whose two members can be changed in place (the collage cell keeps its grabbed line in one).
 */
public class Pair2<A, B> {
    public A first;
    public B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
