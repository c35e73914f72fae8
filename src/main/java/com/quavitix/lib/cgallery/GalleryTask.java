/*
 * Marker type for Runnable work submitted within the gallery library.
 */
package com.quavitix.lib.cgallery;

public interface GalleryTask extends Runnable {

}
