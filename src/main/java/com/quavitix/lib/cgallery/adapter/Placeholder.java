/*
 * Empty package-private class with no fields or methods.
 */
package com.quavitix.lib.cgallery.adapter;

class Placeholder {

}
