/*
 * Shows the layout icons available for a given image count in a ViewPager, eight per page, and
 * reports a tapped icon's index to the host activity. newInstance stores the count in the
 * arguments, onCreate reads it back, and onCreateView builds the pager from getLayoutIcons. The
 * pager adapter and IconClickListener share selectedView, so only the most recently tapped icon,
 * or the first icon when it is bound, looks selected.
 */
package com.quavitix.lib.grid.simple;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class LayoutPickerFragment extends Fragment {
    IconSelectListener callback;
    private ViewPager viewPager;
    private Context context;
    private Resources resources;
    private int layoutCount;

    /**
     * Use this instead of the constructor, so the count survives fragment recreation through the
     * arguments bundle.
     */
    public static LayoutPickerFragment newInstance(int count) {
        LayoutPickerFragment fragment = new LayoutPickerFragment();
        Bundle args = new Bundle();
        args.putInt("layout_count",count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IconSelectListener, otherwise this cast throws
        // ClassCastException.
        callback = (IconSelectListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the count stays 0, which yields an empty icon list.
        if(bundle != null)
            layoutCount = bundle.getInt("layout_count", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if(container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.grid_edit_layoutparams_panel, container,
                false);
        context = rootView.getContext();
        resources = context.getResources();
        viewPager = rootView.findViewById(R.id.layout_viewpager);
        viewPager.setBackgroundColor(Color.parseColor("#1a1a1a"));
        List<Integer> layouts = getLayoutIcons(resources, layoutCount);
        viewPager.setAdapter(new IconPagerAdapter(context, layouts));
        return rootView;
    }

    /**
     * The outer array is indexed by count - 2, so count 2 reads entry 0 and count 5 reads entry 3.
     * Each entry is itself an array of drawable ids. Counts of 0 or 1 return an empty list.
     */
    public static List<Integer> getLayoutIcons(Resources resources, int count) {
        List<Integer> layouts = new ArrayList<>();
        TypedArray r_array = resources.obtainTypedArray(R.array.editer_grid_layout_icons_for_count);
        if(count > 1) {
            TypedArray array = resources.obtainTypedArray(r_array.getResourceId(count-2, 0));
            for(int i=0; i < array.length(); i++) {
                layouts.add(array.getResourceId(i, 0));
            }
        }
        return layouts;
    }

    class IconPagerAdapter extends PagerAdapter {
        final LayoutPickerFragment fragment = LayoutPickerFragment.this;
        private List<Integer> icons;
        private int pageCount = 0;
        private int itemCount = 0;
        private int lastPage = 0;
        View selectedView;
        private int[] iconIds = new int[] {R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_5
                , R.id.icon_6, R.id.icon_7, R.id.icon_8};
        private LayoutInflater inflater;

        public IconPagerAdapter(Context context, List<Integer> icons) {
            super();
            this.icons = icons;
            inflater = LayoutInflater.from(context);
            itemCount = this.icons.size();
            // Ceiling of itemCount / 8: 16 icons make 2 pages, 17 make 3, and zero icons make zero
            // pages.
            pageCount = itemCount % 8 == 0? itemCount / 8 : (itemCount / 8) + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views returned by instantiateItem, so the object can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page 2 starts at icon 16. A last page with fewer icons leaves its remaining slots
            // unbound.
            int basePos = position * 8;
            View view = inflater.inflate(R.layout.grid_edit_layout_icon_item, null);
            for(int i = 0; i < 8; i ++) {
                if(basePos + i < itemCount) {
                    bindIcon(view, i, i + basePos);
                } else {
                    break;
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        private void bindIcon(View parent, int pos, final int startIndex) {
            // pos picks one of the eight slot ids in the item layout, while startIndex is the
            // icon's overall index.
            ImageView iv = parent.findViewById(iconIds[pos]);
            iv.setImageResource(icons.get(startIndex));
            // Whenever the first page is instantiated, including when the pager recreates it, the
            // first icon becomes the selected one.
            if(startIndex == 0) {
                if(selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = iv;
                selectedView.setSelected(true);
            }
            iv.setOnClickListener(new IconClickListener(this, startIndex));
        }
    }

    public interface IconSelectListener {
        void onIconSelected(int index);
    }
}
