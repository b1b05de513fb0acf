package com.calvonex.smart.shenyanggy.m.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calvonex.smart.shenyanggy.m.app.HdApplication;

/**
 * Short toasts that may be requested from any thread; off the main thread they are posted to it.
 */
public class ToastUtils {

    public static void showShortToastSafe(int resId) {
        showShortToastSafe(HdApplication.getInstance().getString(resId));
    }

    public static void showShortToastSafe(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
        }
    }

    private static void show(String text) {
        Toast.makeText(HdApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
