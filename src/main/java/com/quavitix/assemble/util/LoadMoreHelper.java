/*
 * Drives load-more for a list: fires LoadMoreListener once at the bottom and keeps a ListView
 * footer in step with a FooterViewProvider. attach sets the enabled flag and binds a provider,
 * refreshFooter puts the loading footer on a ListView only while enabled, and the header and
 * footer setters pass state to a ListHeaderFooter provider before refreshing. For RecyclerView the
 * footer goes through a LoadMoreAdapter when one is held.
 */
package com.quavitix.assemble.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.assemble.refresh.FooterViewProvider;
import com.quavitix.assemble.refresh.LoadMoreListener;
import com.quavitix.assemble.view.ListHeaderFooter;

public class LoadMoreHelper {
    /**
     * defaultState and loadingState are both 1, so state 1 is both the one let past
     * applyFooterState's guard and the one that shows the loading view; 2 is error and 3 is end.
     */
    private int defaultState = 1;
    private int loadingState = 1;
    private int errorState = 2;
    private int endState = 3;
    private FooterViewProvider footerProvider;
    private LoadMoreListener loadMoreListener;
    private boolean enabled;

    private View footerView;
    private LoadMoreAdapter adapter;
    private View attachedView;

    /** 是否已经触发了加载更多 */
    public boolean loadMoreTriggered;

    /**
     * 触发加载更多
     * @param isBottom 是否滚动到底部
     */
    public void triggerLoadMore(boolean isBottom) {
        // loadMoreTriggered stays true after one call, so later bottoms are ignored until the
        // caller resets the public flag.
        if (enabled && isBottom && loadMoreListener != null && !loadMoreTriggered) {
            loadMoreListener.onLoadMore();
            loadMoreTriggered = true;
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        if (adapter != null) {
            adapter.setLoadMoreListener(loadMoreListener);
        }
    }

    private void removeFooter(ListView listView) {
        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
    }

    private void refreshFooter() {
        if (attachedView instanceof RecyclerView) {
            if (adapter != null) {
                adapter.setFooterProvider(footerProvider);
            }
        } else if (attachedView instanceof ListView && enabled) {
            // Always applies the loading state; an AbsListView that is not a ListView, such as
            // GridView, gets no footer.
            applyFooterState((ListView) attachedView, loadingState);
        }
    }

    /**
     * 绑定注脚视图
     * @param footerProvider 注脚视图提供者
     * @param attachedView AbsListView 或 RecyclerView 及其子类
     */
    public void bindFooter(FooterViewProvider footerProvider, View attachedView) {
        this.attachedView = attachedView;
        this.footerProvider = footerProvider;
        refreshFooter();
    }

    /**
     * Trace: with no footer yet, state 1 adds the loading view, 3 adds the plain footer and 2 adds
     * nothing; once a footer exists only state 1 gets through, replacing it with a fresh loading
     * view. footerProvider must be set or the getter call throws.
     */
    public void applyFooterState(ListView listView, int state) {
        // 已有视图时只允许设置初始态
        if (footerView != null && defaultState != state) {
            return;
        }
        removeFooter(listView); // 删除旧的视图
        if (state == loadingState) {
            footerView = footerProvider.getLoadingView();
        } else if (state != errorState && state == endState) {
            footerView = footerProvider.getFooterView();
        }
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
    }

    /**
     * 绑定加载更多
     * @param isOpen 是否开启加载更多
     * @param attachedView AbsListView 或 RecyclerView 及其子类
     * @param footerProvider 注脚视图提供者
     */
    public void attach(boolean isOpen, View attachedView, FooterViewProvider footerProvider) {
        // Set first because refreshFooter reads it to decide whether a ListView gets a footer.
        this.enabled = isOpen;
        if (attachedView instanceof RecyclerView) {
            if (adapter != null) {
                // 优先使用旧的FooterProvider
                adapter.setFooterProvider(this.footerProvider == null ? footerProvider : this.footerProvider);
            }
        } else if (attachedView instanceof AbsListView) {
            if (isOpen) {
                // A provider already held wins over the argument; only the first open call binds,
                // later ones refresh the previously stored attachedView, not the one passed in.
                if (this.footerProvider == null) {
                    // 优先使用旧的FooterProvider
                    bindFooter(footerProvider, attachedView);
                } else {
                    refreshFooter();
                }
            } else if (attachedView instanceof ListView) {
                // Closing removes the footer but keeps footerView set, so a later applyFooterState
                // with any state but 1 still returns early.
                removeFooter((ListView) attachedView);
            }
        }
    }

    public void setHeaderState(int state) {
        // These setters act only when the provider is a ListHeaderFooter, then refresh so a
        // ListView gets its loading footer again.
        if (footerProvider instanceof ListHeaderFooter) {
            ((ListHeaderFooter) footerProvider).setHeaderState(state);
            refreshFooter();
        }
    }

    public void setHeaderView(View view){
        if (footerProvider instanceof ListHeaderFooter) {
            ((ListHeaderFooter) footerProvider).setHeaderView(view);
            refreshFooter();
        }
    }

    public void setFooterState(int state) {
        if (footerProvider instanceof ListHeaderFooter) {
            ((ListHeaderFooter) footerProvider).setFooterState(state);
            refreshFooter();
        }
    }

    public void setFooterView(View view){
        if (footerProvider instanceof ListHeaderFooter) {
            ((ListHeaderFooter) footerProvider).setFooterView(view);
            refreshFooter();
        }
    }
}
