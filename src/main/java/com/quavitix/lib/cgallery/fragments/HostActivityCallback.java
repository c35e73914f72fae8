/*
 * Host activity contract for adding and removing back-press handlers.
 */
package com.quavitix.lib.cgallery.fragments;

public interface HostActivityCallback {

    void addListener(BackPressHandler handler);

    void removeListener(BackPressHandler handler);

}
