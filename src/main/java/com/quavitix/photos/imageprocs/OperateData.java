/*
 * Plain holder for an item's icon and name, both kept as ints. Its selection flag can be set and
 * appears in toString but has no getter.
 */
package com.quavitix.photos.imageprocs;

public class OperateData {
    private int icon;
    private int name;
    private boolean isSelected;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "OperateData{" +
                "icon=" + icon +
                ", name=" + name +
                ", isSelect=" + isSelected +
                '}';
    }
}
