package com.quavitix.lib.photos.editor.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.z;

import c.a.f.e_2;

import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

public class StickerViewModel extends androidx.lifecycle.a_2 {

    public StickerViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ItemList<Layout>> loadStickers(int stickerType) {
        z<ItemList<Layout>> data = new z<>();
        //启动一个RxJava异步任务加载列表，并在主线程（UI线程）里更新到LiveData
        c.a.e_2
            .a(new StickerLoader(this, stickerType))
            .b(e_2.b())
            .a(e_2.a(androidx.arch.core.a.c_2.d())
            ).a(new ResultConsumer(this, data));
        return data;
    }
}
