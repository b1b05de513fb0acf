/*
 * Carries a list of beacons between components. The list is created lazily on the first add or
 * replaced whole through the setter. hasData reports whether at least one beacon is present, and
 * print logs their minor values under the ble tag.
 */
package com.calvonex.smart.shenyanggy.m.entity;

import android.util.Log;

import com.calvonex.zwf.autonolibrary.beacon.Beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * 可收可发autonum消息
 */
public class AutoNumEvent {

    private List<Beacon> autoList;

    public AutoNumEvent() {
    }

    public AutoNumEvent(List<Beacon> autoList) {
        this.autoList = autoList;
    }

    public List<Beacon> getAutoList() {
        return autoList;
    }

    public void setAutoList(List<Beacon> autoList) {
        this.autoList = autoList;
    }

    public void add(Beacon num) {
        if (autoList == null) {
            autoList = new ArrayList<>();
        }

        autoList.add(num);
    }

    public boolean hasData() {
        return autoList != null && autoList.size() > 0;
    }

    public void print() {
        StringBuffer sb = new StringBuffer();
        // Expects a list to be set; check hasData before calling.
        for (Beacon beacon : autoList) {
            sb.append(beacon.getMinor()).append(",");
        }

        Log.d("ble", sb.toString());
    }
}
