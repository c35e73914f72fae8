/*
 * Passes any Room invalidation of the tables named at construction on to the owning
 * FolderWithVideoLiveData, which marks itself stale so compute runs again while it has active
 * observers; the set of changed tables is ignored.
 */
package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

class FolderWithVideoTableObserver extends InvalidationTracker.Observer {
	// region Fields
	private final FolderWithVideoLiveData liveData;
	// endregion Fields
	// region Constructors
	FolderWithVideoTableObserver(final FolderWithVideoLiveData liveData,
								 final String firstTable,
								 final String... moreTables) {
		super(firstTable, moreTables);
		this.liveData = liveData;
	}
	// endregion Constructors
	// region Methods
	@Override
	public void onInvalidated(final Set<String> tables) {
		liveData.invalidate();
	}
	// endregion Methods
}
