/*
 * Stand-in for the maker's autonolibrary: a service that scans Wi-Fi every few seconds and hands
 * each batch of scan results to scanResultAvailable.
 */
package com.calvonex.zwf.autonolibrary;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

public abstract class WifiNumService extends Service {
    private static final long SCAN_INTERVAL = 3000L;

    private WifiManager wifiManager;
    private Handler handler;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                scanResultAvailable(results);
            }
        }
    };

    /** Asks for a scan now and again every SCAN_INTERVAL until the service ends. */
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            wifiManager.startScan();
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    /** Called on the main thread with the results of each finished scan. */
    public abstract void scanResultAvailable(List<ScanResult> scanResults);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (handler == null) {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                handler = new Handler(Looper.getMainLooper());
                registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                handler.post(scanTask);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(scanTask);
            handler = null;
            unregisterReceiver(scanReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
