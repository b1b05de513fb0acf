package com.calvonex.smart.shenyanggy.m.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calvonex.smart.shenyanggy.m.app.HdApplication;

import java.util.Locale;

/**
 * Applies the chosen app language ("CHINESE" or "ENGLISH") to the resources.
 */
public class LanguageUtils {

    /**
     * "CHINESE" selects simplified Chinese, anything else English. Both the given context's and the
     * application's resources follow, as does the default locale.
     */
    public static void configLanguage(Context context, String language) {
        Locale locale = "CHINESE".equals(language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        update(HdApplication.getInstance().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
