/*
 * RecyclerView adapter that shows at most one item, the provider's footer view, and nothing while
 * no provider is set.
 */
package com.quavitix.assemble.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.assemble.refresh.FooterViewProvider;
import com.quavitix.assemble.refresh.LoadMoreListener;

public class LoadMoreAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FooterViewProvider footerProvider;
    private LoadMoreListener loadMoreListener;

    public LoadMoreAdapter setFooterProvider(FooterViewProvider footerProvider) {
        this.footerProvider = footerProvider;
        // Makes the RecyclerView re-read the count, which flips between 0 and 1 with the provider.
        notifyDataSetChanged();
        return this;
    }

    public LoadMoreAdapter setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass because ViewHolder is abstract; the footer
        // view needs no binding, so onBindViewHolder does nothing.
        return new RecyclerView.ViewHolder(footerProvider.getFooterView()) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // 仅在有注脚视图提供者时显示一个注脚
        return footerProvider == null ? 0 : 1;
    }
}
