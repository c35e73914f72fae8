/*
 * Declares insert, bulk delete and an observable full listing for recycle-bin entities;
 * RecycleBinDaoImpl implements it.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;

import com.quavitix.video.mediadiscoverer.data.entity.RecycleBinEntity;

import java.util.List;

public interface RecycleBinDao {

    long insert(RecycleBinEntity video);

    void delete(RecycleBinEntity... videos);

    LiveData<List<RecycleBinEntity>> getAll();
}
