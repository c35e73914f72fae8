package com.quavitix.lib.photos.editor.g;

import androidx.collection.SparseArrayCompat;

/**
 * The editor's int-keyed list (layouts by id, edges by key): SparseArrayCompat under the editor's name.
 */
public class ItemList<V> extends SparseArrayCompat<V> {
}
