/*
 * Single no-argument callback used to start a refresh.
 */
package com.quavitix.assemble.refresh;

public interface RefreshListener {
    public void onRefresh();
}
