/*
 * Stand-in for the TileView library: where the tile bitmaps come from.
 */
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

public interface BitmapProvider {

    /** The tile's bitmap, or null when there is none. Called on the main thread while drawing. */
    Bitmap getBitmap(Tile tile, Context context);
}
