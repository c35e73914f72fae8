/*
 * Shared element transition callback for the detail screen. The toolbar, bottom bar and ad
 * container are hidden when a transition starts and shown again when it ends. The mapping is
 * redirected to the current page's view. The fragment's shareResultSet flag ties these together:
 * the first mapping call only sets it, and after that, mapping is replaced and the bars reappear
 * at the end.
 */
package com.quavitix.lib.cgallery.fragments;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.quavitix.lib.cgallery.adapter.BaseMediaHolderStub;

import java.util.List;
import java.util.Map;

class DetailSharedElementCallback extends androidx.core.app.SharedElementCallback {

    final DetailFragment fragment;

    DetailSharedElementCallback(DetailFragment f) {
        fragment = f;
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        if (fragment.shareResultSet) {
            fragment.toolbar.setVisibility(View.VISIBLE);
            fragment.bottomBar.setVisibility(View.VISIBLE);
            fragment.adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (fragment.shareResultSet) {
            // Map the transition to the current holder's thumbnail, or to the content view otherwise
            View holderThumb = null;

            // Only a BaseMediaHolderStub exposes a thumbnail view. Any other holder, or a null
            // thumbnail, falls back to contentView.
            if (fragment.currentHolder instanceof BaseMediaHolderStub) {
                holderThumb = ((BaseMediaHolderStub) fragment.currentHolder).getThumbView();
            }
            if (null == holderThumb) {
                holderThumb = fragment.contentView;
            }
            if (null != holderThumb) {
                String name = ViewCompat.getTransitionName(holderThumb);
                // A view with no transition name can't be matched, so the default mapping is kept.
                // Otherwise both collections are cut down to this single entry.
                if (null != name) {
                    names.clear();
                    sharedElements.clear();
                    names.add(name);
                    sharedElements.put(name, holderThumb);
                }
            }
        } else {
            // The first mapping keeps the default elements and only arms the flag
            fragment.shareResultSet = true;
        }
    }

    @Override
    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        // INVISIBLE rather than GONE keeps the bars' layout space, so the animated views do not
        // shift during the transition.
        fragment.toolbar.setVisibility(View.INVISIBLE);
        fragment.bottomBar.setVisibility(View.INVISIBLE);
        fragment.adContainer.setVisibility(View.INVISIBLE);
    }
}
