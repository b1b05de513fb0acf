/*
 * Reports whether the device has a connection, and whether it is Wi-Fi, from the active network
 * the application's ConnectivityManager gives. It can also open the system settings.
 */
package com.calvonex.smart.shenyanggy.m.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.calvonex.smart.shenyanggy.m.app.HdApplication;

/**
 * Network state of the device, read through the application's ConnectivityManager.
 */
public class NetworkUtils {

    /**
     * Null when the service or an active network is missing; both checks treat null as
     * disconnected.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) HdApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // On a mobile network this is false while isConnected is true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Opens the system's wireless settings in a new task.
     */
    public static void openWirelessSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The application context is not an activity, so startActivity needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HdApplication.getInstance().startActivity(intent);
    }
}
