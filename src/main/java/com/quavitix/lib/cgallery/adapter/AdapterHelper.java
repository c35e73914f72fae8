/*
 * Declares an empty package-private class with no members.
 */
package com.quavitix.lib.cgallery.adapter;

class AdapterHelper {
}
