/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavitix.video.mediadiscoverer.repository;

class EmptyMarker {
}
