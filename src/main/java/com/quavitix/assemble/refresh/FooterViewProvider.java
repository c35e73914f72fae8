/*
 * Supplies the two footer views, a plain footer and a loading footer, that LoadMoreHelper and
 * LoadMoreAdapter place below a list.
 */
package com.quavitix.assemble.refresh;

import android.view.View;

public interface FooterViewProvider {
    public View getFooterView();
    public View getLoadingView();
}
