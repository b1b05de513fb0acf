/*
 * Stand-in for the maker's autonolibrary: a service that scans for iBeacons with Android's
 * BluetoothLeScanner and hands every sighting to onBeaconReceive. Without a usable scanner it asks
 * the subclass to fall back to Wi-Fi positioning.
 */
package com.calvonex.zwf.autonolibrary;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calvonex.zwf.autonolibrary.beacon.Beacon;
import com.calvonex.zwf.autonolibrary.beacon.BeaconHelper;

import java.util.List;

public abstract class BleNumService extends Service {
    private static final String TAG = "BleNumService";
    /** Bluetooth SIG company id of Apple, whose manufacturer data carries the iBeacon frame. */
    private static final int APPLE_ID = 0x004C;

    private BluetoothLeScanner scanner;
    private boolean wifiStarted;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Beacon beacon = toBeacon(result);
            if (beacon != null) {
                onBeaconReceive(beacon);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "BLE scan failed: " + errorCode);
            fallBackToWifi();
        }
    };

    /** Called on the main thread for every iBeacon seen. */
    public abstract void onBeaconReceive(Beacon beacon);

    public abstract void startWifiNoService();

    public abstract void stopWifiNoService();

    /** Switches Bluetooth on if needed and starts the scan (once per service life). */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (scanner == null && !wifiStarted) {
            BluetoothAdapter adapter = BeaconHelper.getBluetoothAdapter(this);
            if (adapter != null && !adapter.isEnabled()) {
                adapter.enable();
            }
            scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            try {
                if (scanner != null) {
                    scanner.startScan(scanCallback);
                }
            } catch (RuntimeException e) {
                // adapter still off, or no scan permission
                Log.e(TAG, "cannot scan BLE", e);
                scanner = null;
            }
            if (scanner == null) {
                fallBackToWifi();
            }
        }
        return START_STICKY;
    }

    private void fallBackToWifi() {
        if (!wifiStarted) {
            wifiStarted = true;
            startWifiNoService();
        }
    }

    @Override
    public void onDestroy() {
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot stop BLE scan", e);
            }
            scanner = null;
        }
        if (wifiStarted) {
            wifiStarted = false;
            stopWifiNoService();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads an iBeacon frame from the Apple manufacturer data: 0x02 0x15, 16-byte uuid, 2-byte
     * major, 2-byte minor (big endian), 1-byte signed measured power. Other adverts give null.
     */
    static Beacon toBeacon(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] d = record == null ? null : record.getManufacturerSpecificData(APPLE_ID);
        if (d == null || d.length < 23 || d[0] != 0x02 || d[1] != 0x15) {
            return null;
        }
        StringBuilder uuid = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            if (i == 6 || i == 8 || i == 10 || i == 12) {
                uuid.append('-');
            }
            uuid.append(String.format("%02x", d[i] & 0xff));
        }
        int major = (d[18] & 0xff) << 8 | (d[19] & 0xff);
        int minor = (d[20] & 0xff) << 8 | (d[21] & 0xff);
        return new Beacon(record.getDeviceName(), result.getDevice().getAddress(), uuid.toString(),
                major, minor, result.getRssi(), d[22], record.getTxPowerLevel());
    }
}
