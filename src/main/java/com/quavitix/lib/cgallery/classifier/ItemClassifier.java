/*
 * Classifier contract: single items arrive through enqueue, edits arrive as EditVisitor calls over
 * MediaItem lists, and start and stop bound each run.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datasource.EditVisitor;

import java.util.List;

/**
 * 默认分类器接口
 */
public interface ItemClassifier extends ClassifierListeners, EditVisitor<List<MediaItem>> {

    void enqueue(MediaItem mediaItem);

    void onItemAdded(MediaItem mediaItem);


    void onItemDeleted(MediaItem mediaItem);

    void start();

    void stop();
}
