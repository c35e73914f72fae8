/*
 * Reacts to a new list of layouts by wrapping the first layout in a CollageLayer bound to the
 * activity's editor and adding that layer to filterStack.
 */
package com.quavitix.lib.photos.editor;

import androidx.lifecycle.Observer;

import com.quavitix.lib.photos.editor.layer.CollageLayer;
import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

class SelectedItemObserver implements Observer<ItemList<Layout>>
{
    final PhotoEditorActivity activity;
    SelectedItemObserver(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }
    @Override
    public void onChanged(ItemList<Layout> layouts)
    {
        // Null or empty lists add nothing. Entries after index 0 are always ignored.
        if (layouts==null || layouts.size() <= 0)
        {
            return;
        }
        Layout value = layouts.valueAt(0);
        CollageLayer layer = new CollageLayer(activity, activity.editor);
        layer.setLayout(value);
        activity.filterStack.addLayer(layer);
    }
}
