/*
 * Holds one value of type M, set once in the constructor and returned by getValue.
 */
package com.quavitix.lib.cgallery.datasource;

public class Holder<M> {

    private final M value;

    public Holder(M value) {
        this.value = value;
    }

    public M getValue() {
        return value;
    }
}
