/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavitix.coplayer.floating;

class EmptyPlaceholder {
}
