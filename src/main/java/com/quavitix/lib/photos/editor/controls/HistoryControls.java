/*
 * Gives access to the Layout history and pushes a layout with an id.
 */
package com.quavitix.lib.photos.editor.controls;

import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

public interface HistoryControls
{
    ItemList<Layout> getHistory();
    void pushEntry(Layout layout, int id);
}
