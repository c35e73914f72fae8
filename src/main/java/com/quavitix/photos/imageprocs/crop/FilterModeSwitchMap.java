/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavitix.photos.imageprocs.crop;

@SuppressWarnings("WeakerAccess")
class FilterModeSwitchMap {
}
