/*
 * Events the grid editor reports: an image dropped at an index, a cell dropped, a layout count
 * change and page selection.
 */
package com.quavitix.lib.grid.simple;

import android.net.Uri;
import android.view.View;

public interface GridEditCallback {
    void onImageDropped(Uri uri, int index);
    void onCellDropped(View v, int index, LayoutSet layout);
    void onLayoutCountChanged(int count);
    void onPageSelected(int position);
}
