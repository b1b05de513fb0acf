/*
 * Runs the Bluetooth side of automatic numbering. Beacons reported through onBeaconReceive that
 * are strong enough go into CustomNoUtil.getInstance(). A main-thread loop started in
 * onStartCommand reads the best beacons from it once a second and posts the first one as an
 * AutoNumEvent on RxBus. onStartCommand has to run before beacons arrive, because that is where
 * noUtil is set. onDestroy ends the loop and disables the Bluetooth adapter.
 */
package com.calvonex.smart.shenyanggy.m.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.calvonex.smart.shenyanggy.m.entity.AutoNumEvent;
import com.calvonex.smart.shenyanggy.m.utils.CustomNoUtil;
import com.calvonex.smart.shenyanggy.m.utils.RxBus;
import com.calvonex.zwf.autonolibrary.BleNumService;
import com.calvonex.zwf.autonolibrary.beacon.Beacon;
import com.calvonex.zwf.autonolibrary.beacon.BeaconHelper;

import java.util.List;

public class BleNoService extends BleNumService {
    /**
     * A beacon must be strictly stronger than this to be kept, so -99 dBm is kept and -100 dBm is
     * dropped.
     */
    private static final int RSSI_THRESHOLD = -100;
    private static final long TIME_INTERVAL = 1000L;//任务间隔为1s

    private CustomNoUtil noUtil;
    private Handler handler;
    private Runnable runnable;

    public BleNoService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        noUtil = CustomNoUtil.getInstance();

        // A second start replaces the running loop instead of adding another one.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // The no-argument Handler binds to the calling thread's Looper, and onStartCommand runs on
        // the main thread, so every tick runs there too.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                List<Beacon> bestBeaconNums = noUtil.getBestBeacons();
                printBleNos(bestBeaconNums);

                // Reposting itself keeps the loop going until removeCallbacks runs in onDestroy or
                // on a restart; the first tick comes one interval after the start.
                handler.postDelayed(this, TIME_INTERVAL);
            }
        };
        handler.postDelayed(runnable, TIME_INTERVAL);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handler = null;

        RxBus.getDefault().dispose(this);

        //关闭蓝牙
        BluetoothAdapter bluetoothAdapter = BeaconHelper.getBluetoothAdapter(this);
        bluetoothAdapter.disable();
    }

    @Override
    public void startWifiNoService() {
        Intent intent = new Intent(this, WifiNoService.class);
        startService(intent);
    }

    @Override
    public void stopWifiNoService() {
        Intent intent = new Intent(this, WifiNoService.class);
        stopService(intent);
    }

    /**
     * 输出蓝牙号码
     *
     * @param bestBeaconNums 蓝牙号码
     */
    private void printBleNos(List<Beacon> bestBeaconNums) {
        if (bestBeaconNums.size() > 0) {
            AutoNumEvent event = new AutoNumEvent();

            // Only the first beacon of the list is posted, and an empty list posts nothing.
            event.add(bestBeaconNums.get(0));
            event.print();

            RxBus.getDefault().post(event);
        }
    }

    @Override
    public void onBeaconReceive(Beacon beacon) {
        if (beacon.getRssi() > RSSI_THRESHOLD) {
            String info = "ble no:" + beacon.getMajor();
            Log.e("原始号", info);
            noUtil.addBeacon(beacon);
        }
    }
}
