/*
 * Empty package-private class; it declares no members beyond the implicit constructor.
 */
package com.quavitix.lib.cgallery.datasource;

class Placeholder {
}
