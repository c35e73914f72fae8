/*
 * Declares a package-private class with no fields or methods.
 */
package com.quavitix.lib.cgallery.datasource;

class EmptyMarker
{
}
