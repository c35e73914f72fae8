package com.quavitix.video.mediadiscoverer.data.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

class FolderTableObserver extends InvalidationTracker.Observer {
	// region Fields
	private final FolderLiveData liveData;
	// endregion Fields
	// region Constructors
	FolderTableObserver(final FolderLiveData liveData,
						final String firstTable, final String... moreTables) {
		super(firstTable, moreTables);
		this.liveData = liveData;
	}
	// endregion Constructors
	// region Methods
	@Override
	public void onInvalidated(final Set<String> tables) {
		// Any change to the watched tables marks the live data stale so it recomputes. The set of
		// changed tables is not consulted.
		liveData.invalidate();
	}
	// endregion Methods
}
