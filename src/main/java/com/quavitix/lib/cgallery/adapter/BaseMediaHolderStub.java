/*
 * Abstract holder contract for media rows, with abstract methods to bind a MediaItem, expose the
 * thumbnail view and set the selected state.
 */
package com.quavitix.lib.cgallery.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

public abstract class BaseMediaHolderStub extends RecyclerView.ViewHolder {
    public BaseMediaHolderStub(View itemView) {
        super(itemView);
    }

    abstract void bind(MediaItem mediaItem);

    public abstract View getThumbView();

    public abstract void setSelected(boolean selected);
}
