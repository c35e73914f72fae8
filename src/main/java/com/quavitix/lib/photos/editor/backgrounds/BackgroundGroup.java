/*
 * Holds one group of backgrounds: its id, its asset folder, its icon and the items added to it.
 * getItems returns the live list that addItem appends to.
 */
package com.quavitix.lib.photos.editor.backgrounds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundGroup
{

    private final List<BackgroundItem> items;
    private final int groupId;
    private final String icon;
    private final String folder;

    public BackgroundGroup(int groupId, String folder, String icon)
    {
        this.groupId = groupId;
        this.folder = folder;
        this.icon = icon;
        this.items = new ArrayList<>();
    }

    public List<BackgroundItem> getItems()
    {
        return items;
    }

    public void addItem(BackgroundItem item)
    {
        items.add(item);
    }

    public String getIcon()
    {
        return icon;
    }

    public String getIconPath()
    {
        return "file:///android_asset/backgrounds"
                + File.separatorChar
                + folder + File.separatorChar + icon;
    }

    public int getId()
    {
        return groupId;
    }

    public String getFolder()
    {
        return folder;
    }
}
