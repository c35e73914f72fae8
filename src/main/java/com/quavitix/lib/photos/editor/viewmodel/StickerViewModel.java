/*
 * Gives the UI sticker layouts that are loaded off the main thread and delivered through LiveData.
 */
package com.quavitix.lib.photos.editor.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.quavitix.lib.photos.editor.layout.Layout;
import com.quavitix.lib.photos.editor.g.ItemList;

public class StickerViewModel extends androidx.lifecycle.AndroidViewModel {

    public StickerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call returns a new LiveData and starts a new load. StickerLoader runs on the io
     * scheduler and ResultConsumer receives the list through the main-thread executor, so
     * observers see it only after this method returns.
     */
    public LiveData<ItemList<Layout>> loadStickers(int stickerType) {
        MutableLiveData<ItemList<Layout>> data = new MutableLiveData<>();
        //启动一个RxJava异步任务加载列表，并在主线程（UI线程）里更新到LiveData
        Observable
            .create(new StickerLoader(this, stickerType))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor())
            ).subscribe(new ResultConsumer(this, data));
        return data;
    }
}
