/*
 * Event built by MediaUtils.postEvent and posted on the default EventBus, carrying a path, title,
 * uri, file, crop flag, maxCount and selectedIds. Fields never set stay null, false or 0; only
 * path and title can be read back.
 */
package com.quavitix.assemble.util;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class MediaRequest {
	private String path;
    private String title;
    private Uri uri;
    private File file;
    private boolean crop;
    private int maxCount;
    private ArrayList<Integer> selectedIds;
    
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setMaxCount(int _maxCount) {
        this.maxCount = _maxCount;
    }

	public String getPath() {
		return path;
	}

	public void setPath(String _path) {
		this.path = _path;
	}
}
