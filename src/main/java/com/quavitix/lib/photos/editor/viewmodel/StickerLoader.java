/*
 * Runs the layout load for one sticker type when the Observable in StickerViewModel is subscribed,
 * on the io scheduler.
 */
package com.quavitix.lib.photos.editor.viewmodel;

import android.app.Application;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.layout.LayoutLoader;
import com.quavitix.lib.photos.editor.g.ItemList;

class StickerLoader implements ObservableOnSubscribe<ItemList<Layout>> {
    final StickerViewModel viewModel;
    final int stickerType;

    StickerLoader(StickerViewModel viewModel, int stickerType) {
        this.viewModel = viewModel;
        this.stickerType = stickerType;
    }

    @Override
    public void subscribe(ObservableEmitter<ItemList<Layout>> emitter) {
        Application application = viewModel.getApplication();

        // Emits a single list from LayoutLoader for the stored type; with no application nothing
        // is emitted.
        if (application != null) {
            emitter.onNext(LayoutLoader.loadLayouts(application, stickerType));
        }
    }
}
