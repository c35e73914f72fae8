/*
 * Observes the list of background groups for a BackgroundFragment. Each non-null list is given to
 * the pager adapter first; then every tab that exists at a group's index gets a freshly inflated
 * custom view whose image is loaded from that group's icon path.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundGroup;

import java.util.List;

class StickerTabObserver implements Observer<List<BackgroundGroup>> {
    final BackgroundFragment fragment;

    StickerTabObserver(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<BackgroundGroup> groups) {
        if (groups != null) {
            // Hands the groups to the pager adapter before the tabs are decorated, so each tab's
            // index lines up with the same group.
            fragment.pagerAdapter.setGroups(groups);
            int groupCount = groups.size();
            // One fit-center request builder is created per emission and reused for every tab
            // icon.
            RequestBuilder<Drawable> requestBuilder = Glide.with(fragment.requireContext())
                    .asDrawable()
                    .apply(RequestOptions.fitCenterTransform());

            for (int index = 0; index < groupCount; index++) {
                TabLayout.Tab tab = fragment.backgroundTab.getTabAt(index);
                // getTabAt returns null for an index past the last tab, so groups without a tab
                // are skipped.
                if (tab != null) {
                    BackgroundGroup group = groups.get(index);
                    LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
                    // Inflated with no parent, so the tab supplies the layout parameters when the
                    // view is set as its custom view.
                    View tabView = inflater.inflate(R.layout.editor_sticker_tab_item, null);
                    tab.setCustomView(tabView);
                    ImageView image = tabView.findViewById(R.id.editor_sticker_tab_img);
                    requestBuilder.load(group.getIconPath());
                    requestBuilder.into(image);
                }
            }
        }
    }
}
