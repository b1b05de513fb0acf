/*
 * Stand-in for the maker's autonolibrary: Bluetooth look-ups for the positioning services.
 */
package com.calvonex.zwf.autonolibrary.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BeaconHelper {

    /** BLE scanning needs API 21 (BluetoothLeScanner) and a Bluetooth adapter on the device. */
    public static boolean isBleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** The device's adapter, or null when it has none. */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
