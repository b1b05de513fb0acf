package com.calvonex.smart.shenyanggy.m.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and file locations. Language and the language-choice flag survive a restart in
 * SharedPreferences; the loading flag and status bar height live in memory.
 */
public class HdAppConfig {
    private static final String SP_NAME = "hd_config";
    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    private static final String KEY_SHOW_LANGUAGE = "KEY_SHOW_LANGUAGE";

    private static volatile boolean isLoading;
    private static int statusBarHeight;

    private static SharedPreferences getSp() {
        return HdApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "CHINESE" or "ENGLISH"; also the prefix of the database tables.
     */
    public static String getLanguage() {
        return getSp().getString(KEY_LANGUAGE, "CHINESE");
    }

    public static void setLanguage(String language) {
        getSp().edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static boolean isChinese() {
        return "CHINESE".equals(getLanguage());
    }

    public static boolean isShowLanguage() {
        return getSp().getBoolean(KEY_SHOW_LANGUAGE, true);
    }

    public static void setIsShowLanguage(boolean isShowLanguage) {
        getSp().edit().putBoolean(KEY_SHOW_LANGUAGE, isShowLanguage).apply();
    }

    public static boolean isLoading() {
        return isLoading;
    }

    public static void setIsLoading(boolean loading) {
        isLoading = loading;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    /**
     * Filemanage.zip unpacks here: the database and the html pages.
     */
    public static String getDefaultFileDir() {
        return HdApplication.getInstance().getFilesDir().getAbsolutePath() + "/Filemanage/";
    }

    public static String getDefaultDbFilePath() {
        return getDefaultFileDir() + "Filemanage.db";
    }

    public static String getDefaultResFilePath() {
        return getDefaultFileDir() + "Resource/";
    }

    public static String getDefaultMapFilePath() {
        return getDefaultFileDir() + "Map/";
    }

    /**
     * Background picture of a hall's home page.
     */
    public static String getDefaultPicFilePath(int hallType) {
        return getDefaultFileDir() + "Picture/" + hallType + ".png";
    }

    /**
     * Clearing the cache moves the file directory here before deleting it.
     */
    public static String getDeleteFileDir() {
        return HdApplication.getInstance().getFilesDir().getAbsolutePath() + "/delete/";
    }

    public static String getDbUrl() {
        return HdConstants.SERVER_URL + "Filemanage.zip";
    }

    public static String getResUrl() {
        return HdConstants.SERVER_URL + "resource.zip";
    }

    public static String getMapUrl() {
        return HdConstants.SERVER_URL + "map.zip";
    }
}
