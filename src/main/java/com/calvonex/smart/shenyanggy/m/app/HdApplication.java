package com.calvonex.smart.shenyanggy.m.app;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The app's application: holds the application context for the static helpers and the title
 * typeface.
 */
public class HdApplication extends Application {
    private static HdApplication instance;
    private static Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
    }

    public static HdApplication getInstance() {
        return instance;
    }

    public static Typeface getTypeface() {
        return typeface;
    }
}
