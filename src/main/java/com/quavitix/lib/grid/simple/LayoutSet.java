/*
 * Holds one grid layout: ordered cells, where cell i belongs to child i, plus the margin around
 * the grid and the spacing inside each cell.
 */
package com.quavitix.lib.grid.simple;

import java.util.ArrayList;
import java.util.List;

public class LayoutSet {
    private List<FixedItemParam> cells = new ArrayList<>();
    private int margin = 0;
    private int spacing = 0;

    public int getMargin() {
        return margin;
    }

    public int getSpacing() {
        return spacing;
    }

    /**
     * Indexes at or above the cell count give null instead of throwing.
     */
    public FixedItemParam getCell(int i) {
        if (i < cells.size())
            return cells.get(i);
        else
            return null;
    }

    public void addCell(FixedItemParam param) {
        cells.add(param);
    }

    public void removeCell(int index) {
        cells.remove(index);
    }

    public void setSpacing(int spac) {
        spacing = spac;
    }

    public void setMargin(int marg) {
        margin = marg;
    }
}
