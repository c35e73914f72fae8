/*
 * Implemented by fragments to react to a back press; AlbumChildrenFragment2 pops its back stack
 * and returns true.
 */
package com.quavitix.lib.cgallery.fragments;

public interface BackPressHandler {
    boolean onBackPressed();
}
