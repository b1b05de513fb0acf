/*
 * Supplies the pages of an image gallery, one per path in the list. instantiateItem creates a new
 * PinchImageView, starts a Glide load into it and adds it to the pager's container. destroyItem
 * removes that view again. The page view is also the key object for each page, which
 * isViewFromObject checks by identity.
 */
package com.calvonex.smart.shenyanggy.m.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calvonex.smart.shenyanggy.m.ui.view.PinchImageView;

import java.util.ArrayList;

/**
 * Image gallery pages: one zoomable image per file path.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * The list is kept by reference, and getCount follows it. If the list changes after
     * construction, the pager has to be told through notifyDataSetChanged.
     */
    private final ArrayList<String> mPaths;

    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        mContext = context;
        mPaths = paths;
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PinchImageView imageView = new PinchImageView(mContext);
        Glide.with(mContext).load(mPaths.get(position)).into(imageView);
        // The pager expects instantiateItem to add the page to the container itself. MATCH_PARENT
        // in both directions makes the image fill the page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so this removes exactly the view that
        // was added.
        container.removeView((View) object);
    }
}
