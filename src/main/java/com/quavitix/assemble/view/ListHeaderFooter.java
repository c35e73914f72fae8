/*
 * Holder that list code reads through FooterViewProvider: getFooterView returns the view given to
 * setFooterView, and getLoadingView the one given to setHeaderView. Both return null until their
 * setter runs. The two state ints are only stored, package-visible for the list to read.
 */
package com.quavitix.assemble.view;

import android.view.View;

import com.quavitix.assemble.refresh.FooterViewProvider;

/**
 * A load-more footer whose views are set by the list: the footer view shows while idle, the
 * header view while loading; the states are kept for the list to read back.
 */
public class ListHeaderFooter implements FooterViewProvider {
    private View headerView;
    private View footerView;
    int headerState;
    int footerState;

    public void setHeaderState(int state) {
        headerState = state;
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setFooterState(int state) {
        footerState = state;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    @Override
    public View getLoadingView() {
        return headerView;
    }
}
