package com.quavitix.lib.photos.editor.viewmodel;

import android.app.Application;

import c.a.g_2;

import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.layout.LayoutLoader;
import com.quavitix.lib.photos.editor.g.ItemList;

class StickerLoader implements g_2<ItemList<Layout>> {
    final StickerViewModel viewModel;
    final int stickerType;

    StickerLoader(StickerViewModel viewModel, int stickerType) {
        this.viewModel = viewModel;
        this.stickerType = stickerType;
    }

    @Override
    public void a(c.a.f_2<ItemList<Layout>> emitter) {
        Application application = viewModel.c();

        if (application != null) {
            emitter.a(LayoutLoader.loadLayouts(application, stickerType));
        }
    }
}
