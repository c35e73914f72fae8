/*
 * An immutable pair of fractions. FixedItemParam reads x and y directly and multiplies them by
 * pixel sizes.
 */
package com.quavitix.lib.grid.simple;

/**
 * A point given as fractions of an area: a cell's top-left corner in the grid, or a clip point
 * inside the cell.
 */
public class CellScale {
    final float x;
    final float y;

    public CellScale(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
