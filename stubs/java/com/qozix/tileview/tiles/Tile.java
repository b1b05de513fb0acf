/*
 * Stand-in for the TileView library: one tile of a detail level, as handed to a BitmapProvider.
 */
package com.qozix.tileview.tiles;

public class Tile {
    private final int column;
    private final int row;
    private final Object data;

    public Tile(int column, int row, Object data) {
        this.column = column;
        this.row = row;
        this.data = data;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    /** The data given to TileView.addDetailLevel, e.g. a file pattern "…/%d_%d.png" (column, row). */
    public Object getData() {
        return data;
    }
}
