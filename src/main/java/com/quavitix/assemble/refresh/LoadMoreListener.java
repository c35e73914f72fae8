/*
 * Callback that LoadMoreHelper.triggerLoadMore runs once the attached list reaches its bottom.
 */
package com.quavitix.assemble.refresh;

public interface LoadMoreListener {
    void onLoadMore();
}
