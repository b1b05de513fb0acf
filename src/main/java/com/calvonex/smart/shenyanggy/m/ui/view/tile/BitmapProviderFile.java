package com.calvonex.smart.shenyanggy.m.ui.view.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;

import java.io.File;
import java.util.Locale;

/**
 * Loads map tiles from files. A detail level's data is a path pattern whose two %d are filled
 * with the tile's column and row.
 */
public class BitmapProviderFile implements BitmapProvider {

    @Override
    public Bitmap getBitmap(Tile tile, Context context) {
        Object pattern = tile.getData();
        if (!(pattern instanceof String)) {
            return null;
        }
        String path = String.format(Locale.US, (String) pattern, tile.getColumn(), tile.getRow());
        // Tiles outside the map have no file; they stay empty.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
