/*
 * Observes the background list LiveData that a BackgroundPageFragment load task starts, and
 * replaces that fragment's adapter items with each emitted list, reaching the fragment through the
 * task's fragment field.
 */
package com.quavitix.lib.photos.editor.fragments;

import androidx.lifecycle.Observer;

import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;

import java.util.List;

class BackgroundListObserver implements Observer<List<BackgroundItem>> {
    final BackgroundPageFragment.BackgroundLoadTask task;

    BackgroundListObserver(BackgroundPageFragment.BackgroundLoadTask task) {
        this.task = task;
    }

    @Override
    public void onChanged(List<BackgroundItem> items) {
        task.fragment.adapter.setItems(items);
    }
}
