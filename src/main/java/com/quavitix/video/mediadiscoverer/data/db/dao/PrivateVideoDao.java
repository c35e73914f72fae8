/*
 * Contract for storing private video entries: writes go through insert, update and deleteById,
 * reads go through a raw query the caller builds and receives as LiveData, and updatePrivateVideos
 * simply passes its array to the varargs update.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;

import java.util.List;

public interface PrivateVideoDao {

	long insert(PrivateVideoEntity video);

	void update(PrivateVideoEntity... video);

	default void updatePrivateVideos(PrivateVideoEntity[] videos) { update(videos); }

	void deleteById(long videoId);

	LiveData<List<PrivateVideoEntity>> rawQuery(final SupportSQLiteQuery query);
}
