package com.calvonex.smart.shenyanggy.m.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar metrics.
 */
public class StatusBarCompat {

    /**
     * The system's status_bar_height in pixels, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
