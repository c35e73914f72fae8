/*
 * Base type for an item's detail view, where each subclass supplies basic, EXIF and file
 * information as maps. In the subclasses shown, each map holds "title" and "summery" entries. Only
 * getExifDetails takes a Context, which it uses for string resources.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

public abstract class ItemDetails implements Iterable<Map.Entry<Integer,Object>> {
    @Override
    public void forEach(Consumer<? super Map.Entry<Integer, Object>> action) {
    }

    @Override
    public Spliterator<Map.Entry<Integer, Object>> spliterator() {
        return null;
    }

    @Override
    public Iterator<Map.Entry<Integer, Object>> iterator() {
        return null;
    }

    /**
     * @return 返回基本信息
     */
    public abstract Map<String, Object> getBasicInfo();

    /**
     * @return 返回Exif信息
     */
    public abstract Map<String, Object> getExifDetails(Context context);

    /**
     * @return 返回文件信息
     */
    public abstract Map<String, Object> getFileDetails();
}
