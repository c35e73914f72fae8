/*
 * Declares an empty package-private class with no members.
 */
package com.quavitix.video.mediadiscoverer.util;

class Placeholder {}
