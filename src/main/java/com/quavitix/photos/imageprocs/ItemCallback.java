/*
 * Generic callback with one method that takes a changed item and one that takes nothing.
 */
package com.quavitix.photos.imageprocs;

public interface ItemCallback<T> {
    void onChanged(T item);

    void onFinished();
}
