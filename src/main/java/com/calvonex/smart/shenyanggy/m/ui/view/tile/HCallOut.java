/*
 * Builds a horizontal card in code that marks a map point: a fixed-size icon, then a title, on a
 * white rounded background. Callers set the icon and title, then call transitionIn to animate the
 * card in.
 */
package com.calvonex.smart.shenyanggy.m.ui.view.tile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvonex.smart.shenyanggy.m.utils.DensityUtil;

/**
 * Map callout: an icon and an exhibit name on a rounded white card, built in code.
 */
public class HCallOut extends LinearLayout {
    private final ImageView mIconIv;
    private final TextView mTitleTv;

    public HCallOut(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One 8 dp value is the card padding, the corner radius and the gap before the title; at
        // density 2 it is 16 px.
        int padding = DensityUtil.dp2px(context, 8);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding);
        setBackground(background);

        mIconIv = new ImageView(context);
        // The icon is 24 dp square, 48 px at density 2, and the title wraps its text beside it.
        int iconSize = DensityUtil.dp2px(context, 24);
        addView(mIconIv, new LayoutParams(iconSize, iconSize));
        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.DKGRAY);
        mTitleTv.setPadding(padding, 0, 0, 0);
        addView(mTitleTv);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setIcon(int resId) {
        mIconIv.setImageResource(resId);
    }

    /**
     * Fades and grows the callout in from its bottom centre, the point it marks.
     */
    public void transitionIn() {
        // true shares one interpolator, so the fade and the scale run in step over the 200 ms set
        // below.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // The pivot is at half the callout's width and its full height, so it grows up and outward
        // from the bottom centre.
        set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f));
        set.setDuration(200);
        startAnimation(set);
    }
}
