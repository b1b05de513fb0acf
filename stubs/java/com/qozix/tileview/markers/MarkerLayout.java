/*
 * Stand-in for the TileView library: the layer whose children are the markers. Each child sits
 * at its map pixel position times the scale, shifted by its anchor (a fraction of its own size),
 * and a click on it is reported to the MarkerTapListener.
 */
package com.qozix.tileview.markers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class MarkerLayout extends ViewGroup {
    private float scale = 1f;
    private MarkerTapListener markerTapListener;

    public interface MarkerTapListener {
        /** x, y: the centre of the marker in this layer's pixels. */
        void onMarkerTap(View view, int x, int y);
    }

    /** Where a marker belongs: unscaled map pixels and anchor fractions. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final double x;
        public final double y;
        public final float anchorX;
        public final float anchorY;

        public LayoutParams(double x, double y, float anchorX, float anchorY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }

    public MarkerLayout(Context context) {
        super(context);
        setClipChildren(false);
    }

    public void setMarkerTapListener(MarkerTapListener listener) {
        markerTapListener = listener;
    }

    public void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            requestLayout();
        }
    }

    /** Adds view at map pixel (x, y); a click on it goes to the tap listener. */
    public View addMarker(View view, double x, double y, float anchorX, float anchorY) {
        view.setOnClickListener(v -> {
            if (markerTapListener != null) {
                markerTapListener.onMarkerTap(v, (v.getLeft() + v.getRight()) / 2, (v.getTop() + v.getBottom()) / 2);
            }
        });
        addView(view, new LayoutParams(x, y, anchorX, anchorY));
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = (int) Math.round(lp.x * scale + lp.anchorX * w);
            int top = (int) Math.round(lp.y * scale + lp.anchorY * h);
            child.layout(left, top, left + w, top + h);
        }
    }
}
