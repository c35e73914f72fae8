/*
 * Shared-element callback for a return transition into the timeline. When the fragment is not
 * resumed, it finds the list view tagged with the first shared-element name. It then maps that
 * name to the holder's thumbnail view.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.adapter.BaseMediaAdapter;

import java.util.List;
import java.util.Map;

class TimelineSharedElementCallback extends SharedElementCallback {

    final TimelineFragment owner;

    TimelineSharedElementCallback(TimelineFragment timelineFragment) {

        owner = timelineFragment;
    }

    // On return, map the shared element name to the matching thumbnail in the list.
    public void onMapSharedElements(List<String> list, Map<String, View> map) {
        // Only the first name is used; an empty or null list leaves the map unchanged.
        if(!owner.isResumed() && list != null && list.size() >= 1) {
            String s = list.get(0);
            if(s != null && owner.recyclerView != null) {
                View view = owner.recyclerView.findViewWithTag(s);
                // If the tagged view is not in the list, for example because it is scrolled out,
                // the framework's default mapping stays.
                if(view != null) {
                    RecyclerView.ViewHolder shandler = owner.recyclerView.findContainingViewHolder(view);
                    if(shandler instanceof BaseMediaAdapter.BaseMediaHolder) {
                        // Clearing first leaves the thumbnail as the only shared element.
                        map.clear();
                        map.put(s, ((BaseMediaAdapter.BaseMediaHolder)shandler).getThumbView());
                    }
                }
            }
        }
    }
}
