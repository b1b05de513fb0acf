package com.calvonex.smart.shenyanggy.m.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its image to cover the view and lets it be panned inside the view
 * bounds with scrollBy(float, float). Zooming is not supported.
 */
public class PinchImageView extends ImageView {
    private float mScale;
    private float mTransX;
    private float mTransY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image so it covers the whole view and centres it.
     */
    private void fitImage() {
        mScale = 0;
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mScale = Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mTransX = (getWidth() - d.getIntrinsicWidth() * mScale) / 2;
        mTransY = (getHeight() - d.getIntrinsicHeight() * mScale) / 2;
        applyMatrix();
    }

    /**
     * Moves the visible part of the image by dx, dy pixels, as View.scrollBy moves content: a
     * positive dx shows more of the image's right side. The image never leaves the view's edges.
     *
     * @return false when the image could not move at all in that direction
     */
    public boolean scrollBy(float dx, float dy) {
        Drawable d = getDrawable();
        if (d == null || mScale == 0) {
            return false;
        }
        float minX = Math.min(0, getWidth() - d.getIntrinsicWidth() * mScale);
        float minY = Math.min(0, getHeight() - d.getIntrinsicHeight() * mScale);
        float x = Math.max(minX, Math.min(0, mTransX - dx));
        float y = Math.max(minY, Math.min(0, mTransY - dy));
        if (x == mTransX && y == mTransY) {
            return false;
        }
        mTransX = x;
        mTransY = y;
        applyMatrix();
        return true;
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        matrix.postTranslate(mTransX, mTransY);
        setImageMatrix(matrix);
    }
}
