/*
 * Stand-in for the TileView library: a plain tiled-map view. It keeps a scale (within the limits,
 * and never below what fits the map in the view) and a centre point, sizes every layer to the
 * scaled map, scrolls so the centre point is in the middle, draws the tiles of the detail level
 * nearest the scale through the BitmapProvider, and lays markers and callouts out at map
 * coordinates. One finger pans, two fingers zoom. No animations: moves jump.
 */
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.markers.MarkerLayout;
import com.qozix.tileview.tiles.Tile;

import java.util.Map;
import java.util.TreeMap;

public class TileView extends FrameLayout {
    private static final int TILE_SIZE = 256;

    private int baseWidth;
    private int baseHeight;
    /** left, top, right, bottom of the map in the units given to markers and moves. */
    private double[] bounds;
    private float anchorX = -0.5f;
    private float anchorY = -1f;
    private float requestedScale = 1f;
    private float minScale = 0f;
    private float maxScale = 1f;
    private float scale = 1f;
    /** The map pixel (at scale 1) shown in the middle of the view. */
    private double centerX;
    private double centerY;
    private float lastX;
    private float lastY;
    private BitmapProvider bitmapProvider;
    private final TreeMap<Float, Object> detailLevels = new TreeMap<>();
    private final LruCache<String, Bitmap> tileCache = new LruCache<>(48);
    private final View tileLayer;
    private final MarkerLayout markerLayout;
    private final MarkerLayout calloutLayout;
    private final ScaleGestureDetector scaleDetector;

    public TileView(Context context) {
        super(context);
        tileLayer = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawTiles(canvas);
            }
        };
        markerLayout = new MarkerLayout(context);
        calloutLayout = new MarkerLayout(context);
        addView(tileLayer);
        addView(markerLayout);
        addView(calloutLayout);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Tiles appear at once in this stand-in, so there is nothing to switch. */
    public void setTransitionsEnabled(boolean enabled) {
    }

    /** The map's size in pixels at scale 1. */
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        requestLayout();
    }

    public void defineBounds(double left, double top, double right, double bottom) {
        bounds = new double[]{left, top, right, bottom};
    }

    /** Default marker anchors, fractions of the marker's size added to its position. */
    public void setMarkerAnchorPoints(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void setScale(float scale) {
        requestedScale = scale;
        requestLayout();
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        requestLayout();
    }

    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;
        tileLayer.invalidate();
    }

    /** data (here a file pattern) names the tiles drawn around this scale. */
    public void addDetailLevel(float detailScale, Object data) {
        detailLevels.put(detailScale, data);
        tileLayer.invalidate();
    }

    public MarkerLayout getMarkerLayout() {
        return markerLayout;
    }

    /** Null anchors take the defaults of setMarkerAnchorPoints. */
    public View addMarker(View view, double x, double y, Float anchorX, Float anchorY) {
        return markerLayout.addMarker(view, toPixel(x, 0, baseWidth), toPixel(y, 1, baseHeight),
                anchorX == null ? this.anchorX : anchorX, anchorY == null ? this.anchorY : anchorY);
    }

    public void removeMarker(View view) {
        markerLayout.removeView(view);
    }

    public View addCallout(View view, double x, double y, float anchorX, float anchorY) {
        return calloutLayout.addMarker(view, toPixel(x, 0, baseWidth), toPixel(y, 1, baseHeight), anchorX, anchorY);
    }

    /** Centres the map on a marker added with addMarker. */
    public void moveToMarker(View view, boolean animate) {
        if (view.getParent() == markerLayout) {
            MarkerLayout.LayoutParams lp = (MarkerLayout.LayoutParams) view.getLayoutParams();
            centerOnPixel(lp.x, lp.y);
        }
    }

    public void slideToAndCenter(double x, double y) {
        centerOnPixel(toPixel(x, 0, baseWidth), toPixel(y, 1, baseHeight));
    }

    /** axis 0: x, 1: y. Without bounds, coordinates are map pixels. */
    private double toPixel(double value, int axis, int size) {
        if (bounds == null || bounds[axis + 2] == bounds[axis]) {
            return value;
        }
        return (value - bounds[axis]) / (bounds[axis + 2] - bounds[axis]) * size;
    }

    private void centerOnPixel(double px, double py) {
        centerX = px;
        centerY = py;
        applyScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
        float fit = baseWidth > 0 && baseHeight > 0 ? Math.min((float) w / baseWidth, (float) h / baseHeight) : 0f;
        float s = Math.max(Math.max(minScale, fit), Math.min(maxScale, requestedScale));
        if (s > 0 && s != scale) {
            scale = s;
            tileLayer.invalidate();
        }
        markerLayout.setScale(scale);
        calloutLayout.setScale(scale);
        int exactW = MeasureSpec.makeMeasureSpec(Math.round(baseWidth * scale), MeasureSpec.EXACTLY);
        int exactH = MeasureSpec.makeMeasureSpec(Math.round(baseHeight * scale), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(exactW, exactH);
        }
    }

    /** Every layer (tiles, views the app adds, markers, callouts) covers the scaled map. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        applyScroll();
    }

    /** Scrolls so the centre point is in the middle, as far as the map's edges allow. */
    private void applyScroll() {
        int x = (int) Math.round(centerX * scale - getWidth() / 2.0);
        int y = (int) Math.round(centerY * scale - getHeight() / 2.0);
        x = Math.max(0, Math.min(Math.round(baseWidth * scale) - getWidth(), x));
        y = Math.max(0, Math.min(Math.round(baseHeight * scale) - getHeight(), y));
        scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scaleDetector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1) {
            scrollBy(Math.round(lastX - e.getX()), Math.round(lastY - e.getY()));
            applyScrollAsCenter();
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    /** After a drag the centre point follows what is shown. */
    private void applyScrollAsCenter() {
        centerOnPixel((getScrollX() + getWidth() / 2.0) / scale, (getScrollY() + getHeight() / 2.0) / scale);
    }

    /** Uses the level whose scale is the smallest at or above the current one, else the largest. */
    private void drawTiles(Canvas canvas) {
        Map.Entry<Float, Object> level = detailLevels.ceilingEntry(scale);
        level = level != null ? level : detailLevels.lastEntry();
        if (level == null || bitmapProvider == null) {
            return;
        }
        float size = TILE_SIZE * scale / level.getKey();
        Rect clip = new Rect();
        if (!canvas.getClipBounds(clip)) {
            clip.set(0, 0, tileLayer.getWidth(), tileLayer.getHeight());
        }
        int cols = (int) Math.ceil(baseWidth * level.getKey() / TILE_SIZE);
        int rows = (int) Math.ceil(baseHeight * level.getKey() / TILE_SIZE);
        for (int row = Math.max(0, (int) (clip.top / size)); row < rows && row * size < clip.bottom; row++) {
            for (int col = Math.max(0, (int) (clip.left / size)); col < cols && col * size < clip.right; col++) {
                String key = level.getValue() + "#" + col + "#" + row;
                Bitmap bitmap = tileCache.get(key);
                if (bitmap == null) {
                    bitmap = bitmapProvider.getBitmap(new Tile(col, row, level.getValue()), getContext());
                    if (bitmap == null) {
                        continue;
                    }
                    tileCache.put(key, bitmap);
                }
                canvas.drawBitmap(bitmap, null, new RectF(col * size, row * size, (col + 1) * size, (row + 1) * size), null);
            }
        }
    }
}
