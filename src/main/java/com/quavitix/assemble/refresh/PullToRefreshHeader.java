/*
 * Contract for a pull-to-refresh header: pull start, progress and end, a release-ready flag, a
 * loading display, a reset and its view.
 */
package com.quavitix.assemble.refresh;

import android.view.View;

public interface PullToRefreshHeader {
    public void onPullStart();
    public void onPullProgress(float f1);
    public void setReleaseState(boolean z);
    public void onPullEnd();
    public void reset();
    public View getView();
    public void showLoading();
}
