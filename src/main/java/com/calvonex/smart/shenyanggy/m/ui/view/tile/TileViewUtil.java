package com.calvonex.smart.shenyanggy.m.ui.view.tile;

import android.widget.ImageView;

import com.calvonex.smart.shenyanggy.m.entity.Location;
import com.calvonex.smart.shenyanggy.m.ui.fragment.MapFragment;
import com.qozix.tileview.TileView;

import java.util.List;

/**
 * Helpers for placing markers on a TileView.
 */
public class TileViewUtil {

    /**
     * Adds an active marker from the fragment for each location and moves the map to the first.
     * The fragment keeps the markers so it can remove them later.
     */
    public static void firstFixMulti(TileView tileView, MapFragment fragment, List<Location> list) {
        ImageView first = null;
        for (Location location : list) {
            ImageView iv = fragment.getNewIv(location);
            tileView.addMarker(iv, location.getX(), location.getY(), null, null);
            if (first == null) {
                first = iv;
            }
        }
        if (first != null) {
            tileView.moveToMarker(first, false);
        }
    }
}
