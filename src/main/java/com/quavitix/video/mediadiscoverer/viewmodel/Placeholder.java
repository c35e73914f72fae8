/*
 * Empty package-private class with no fields or methods.
 */
package com.quavitix.video.mediadiscoverer.viewmodel;

class Placeholder {

}
