/*
 * Callback for a newly selected page, identified by its position.
 */
package com.quavitix.lib.cgallery.datasource;

public interface PageListener {
    void onPageSelected(int position);
}
