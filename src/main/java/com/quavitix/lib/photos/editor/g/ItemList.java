/*
 * Makes a SparseArrayCompat iterable, so for-each walks its values by index, and SparseArrayCompat
 * keeps indexes in ascending key order.
 */
package com.quavitix.lib.photos.editor.g;

import androidx.collection.SparseArrayCompat;

import java.util.Iterator;

/**
 * The editor's int-keyed list (layouts by id, edges by key): SparseArrayCompat under the editor's
 * name, whose values for-each walks in key order.
 */
public class ItemList<V> extends SparseArrayCompat<V> implements Iterable<V> {

    @Override
    public Iterator<V> iterator() {
        return new Iterator<V>() {
            private int index;

            @Override
            public boolean hasNext() {
                // Reads the current size on every call instead of a size fixed when iteration
                // began.
                return index < size();
            }

            @Override
            public V next() {
                return valueAt(index++);
            }
        };
    }
}
