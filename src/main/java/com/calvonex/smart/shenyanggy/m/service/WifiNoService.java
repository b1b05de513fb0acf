/*
 * Runs the Wi-Fi side of automatic numbering and is started and stopped by the Bluetooth service.
 * Each batch of scan results is filtered and passed into CustomNoUtil.getInstance(). A main-thread
 * loop started in onStartCommand reads the best Wi-Fi numbers and posts the first one as an
 * AutoNumEvent. Each scan subscription is registered on RxBus under this service, and onDestroy
 * stops the loop and disposes those subscriptions. The event type is the same one the Bluetooth
 * side posts, so subscribers receive both sources through one stream.
 */
package com.calvonex.smart.shenyanggy.m.service;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;

import com.calvonex.smart.shenyanggy.m.entity.AutoNumEvent;
import com.calvonex.smart.shenyanggy.m.utils.CustomNoUtil;
import com.calvonex.smart.shenyanggy.m.utils.RxBus;
import com.calvonex.zwf.autonolibrary.WifiNumService;
import com.calvonex.zwf.autonolibrary.beacon.Beacon;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Feeds Wi-Fi scan results into CustomNoUtil and checks its best numbers every five seconds.
 */
public class WifiNoService extends WifiNumService {
    /**
     * A result is kept only if its level is strictly above -94 dBm, so -94 is dropped and -93 is
     * kept; only networks whose SSID begins with "HD" are considered at all.
     */
    private static final int RSSI_THRESHOLD = -94;
    private static final long TIME_INTERVAL = 5000L;//任务间隔为5s

    private CustomNoUtil noUtil;
    private Handler handler;
    private Runnable runnable;

    public WifiNoService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        noUtil = CustomNoUtil.getInstance();

        // A second start replaces the running loop instead of adding another one.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                List<Integer> bestNum = noUtil.getBestWifiNums();
                printWifiNos(bestNum);

                handler.postDelayed(this, TIME_INTERVAL);
            }
        };
        handler.postDelayed(runnable, TIME_INTERVAL);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void scanResultAvailable(List<ScanResult> scanResults) {
        // Each call adds a new subscription under this service's key, and they are released
        // together by dispose(this) in onDestroy.
        RxBus.getDefault().addDisposable(this, Flowable.fromIterable(scanResults)
                .filter(scanResult -> scanResult.SSID.startsWith("HD"))
                .filter(scanResult -> scanResult.level > RSSI_THRESHOLD)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(scanResult -> {
                    noUtil.addScanResult(scanResult);
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handler = null;

        RxBus.getDefault().dispose(this);
    }

    /**
     * 输出WiFi号码
     *
     * @param wifiNums WiFi号码
     */
    private void printWifiNos(List<Integer> wifiNums) {
        if (wifiNums.size() > 0) {
            AutoNumEvent event = new AutoNumEvent();
            // The Wi-Fi number is carried in a Beacon so the event has the same shape as a
            // Bluetooth one: it fills the fifth constructor argument, the text fields are empty
            // and the other numbers are zero; only the first number of the list is used.
            event.add(new Beacon("", "", "", 0, wifiNums.get(0), 0, 0, 0));

            if (event.hasData()) RxBus.getDefault().post(event);
        }
    }
}
