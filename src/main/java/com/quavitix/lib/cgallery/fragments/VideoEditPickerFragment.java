/*
 * Three-tab media picker for video editing, with video, photo and all pages shown in a
 * NoScrollViewPager with a TabLayout. Tab titles are built in onAttach and page fragments in
 * onViewCreated; MediaTabPagerAdapter reads both lists. Selection events received through
 * PickerItemCallback are passed on to all three pages so their selections stay consistent.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class VideoEditPickerFragment extends Fragment implements PickerItemCallback {
    private PickerItemCallback videoPicker;
    private PickerItemCallback photoPicker;
    private PickerItemCallback allPicker;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Filled in onViewCreated and read by MediaTabPagerAdapter; order must match tabTitles.
     */
    List<MediaSortFragment> pages = new ArrayList();
    List<String> tabTitles;

    public void onMediaSelected(MediaItem item) {
        // The three picker fields are set in onViewCreated, so these forwarding methods need the
        // view to exist first.
        photoPicker.onMediaSelected(item);
        videoPicker.onMediaSelected(item);
        allPicker.onMediaSelected(item);
    }

    public void onMediaDeselected(MediaItem item) {
        photoPicker.onMediaDeselected(item);
        videoPicker.onMediaDeselected(item);
        allPicker.onMediaDeselected(item);
    }

    public void clear() {
        photoPicker.clear();
        videoPicker.clear();
        allPicker.clear();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // A new list on each attach keeps the titles at three entries.
        tabTitles = new ArrayList();
        tabTitles.add(context.getResources().getString(R.string.cgallery_video_edit_picker_video));
        tabTitles.add(context.getResources().getString(R.string.cgallery_video_edit_picker_photo));
        tabTitles.add(context.getResources().getString(R.string.cgallery_video_edit_picker_all));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_video_edit_picker, container, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        tabLayout = view.findViewById(R.id.cgallery_video_picker_tab);
        viewPager = view.findViewById(R.id.cgallery_video_picker_view_pager);
        MediaSortFragment videoFragment = MediaSortFragment.newInstance(2, true);
        videoPicker = (PickerItemCallback)videoFragment;
        MediaSortFragment photoFragment = MediaSortFragment.newInstance(1, true);
        photoPicker = (PickerItemCallback)photoFragment;
        MediaSortFragment allFragment = MediaSortFragment.newInstance(0, true);
        allPicker = (PickerItemCallback)allFragment;
        // Page order follows the tab titles: video, photo, all.
        pages.clear();
        // Because pages are cleared before these adds, a recreated view still gives three pages
        // rather than six.
        pages.add(videoFragment);
        pages.add(photoFragment);
        pages.add(allFragment);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        viewPager.setAdapter(new MediaTabPagerAdapter(this, getChildFragmentManager()));
        // A limit of 3 covers both neighbouring pages, so all three stay loaded.
        viewPager.setOffscreenPageLimit(3);
        // Builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
