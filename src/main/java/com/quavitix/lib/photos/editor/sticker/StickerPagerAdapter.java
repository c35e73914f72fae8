/*
 * Supplies one StickerPageFragment per sticker group to a ViewPager, using the group's folder name
 * both to build the page and as its title. setGroups replaces the list and notifies the pager,
 * which has no pages until groups are set.
 */
package com.quavitix.lib.photos.editor.sticker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavitix.lib.photos.editor.fragments.StickerPageFragment;

import java.util.List;

public class StickerPagerAdapter extends FragmentPagerAdapter {

    private List<StickerGroup> groups;

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setGroups(List<StickerGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (groups != null) {
            return groups.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int i) {
        // No groups or an out-of-range index yields a null fragment.
        if (groups != null && i >= 0 && i < groups.size()) {
            return StickerPageFragment.newInstance(groups.get(i).getFolder());
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (groups != null) {
            return groups.get(position).getFolder();
        }
        return super.getPageTitle(position);
    }
}
