/*
 * Supplies one BackgroundPageFragment page per BackgroundGroup. Each page is built from its
 * group's folder, and that folder also serves as the page title. Until setGroups is called, the
 * pager shows no pages.
 */
package com.quavitix.lib.photos.editor.backgrounds;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavitix.lib.photos.editor.fragments.BackgroundPageFragment;

import java.util.List;

public class BackgroundPagerAdapter extends FragmentPagerAdapter
{

    private List<BackgroundGroup> backgroundGroups;
    private final String tag = "BackgroundPagerAdapter";

    public BackgroundPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    /**
     * Keeps the list by reference and refreshes the page count. Pages that FragmentPagerAdapter
     * already created for a position are reused, not rebuilt.
     */
    public void setGroups(List<BackgroundGroup> groups)
    {
        backgroundGroups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return backgroundGroups != null
                ? backgroundGroups.size()
                : 0;
    }

    @Override
    public Fragment getItem(int position)
    {
        if (backgroundGroups != null)
        {
            // Out-of-range positions and a missing group list give null. Both checks are
            // precomputed booleans, so & and && act the same here.
            final boolean greaterOrEqual0 = position >= 0;
            final boolean smallerCount =
                    position < backgroundGroups.size();

            if (greaterOrEqual0 & smallerCount) {
                BackgroundPageFragment page =
                        BackgroundPageFragment.newInstance(
                                backgroundGroups.get(position).getFolder()
                        );
                return page;
            }
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // With groups set, the title is the group's folder name. Otherwise it is PagerAdapter's
        // default title, which is null.
        return backgroundGroups != null
                ? backgroundGroups.get(position).getFolder()
                : super.getPageTitle(position);
    }
}
