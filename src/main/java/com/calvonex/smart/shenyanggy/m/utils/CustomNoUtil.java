/*
 * Collects BLE beacon sightings and Wi-Fi scan results between calls and ranks them on demand.
 * Each getBest method groups the buffered samples by an integer number, sums their signal
 * strengths and counts them, then returns the numbers or beacons ordered from strongest average to
 * weakest. Beacons are keyed by their minor value and Wi-Fi results by the number scanResultToNum
 * derives from the network. Each getBest call consumes the buffered samples and clears the shared
 * count and sum maps, so a call covers only samples added since the previous one. getBestBleNums
 * and getBestBeacons draw from the same beacon buffer.
 */
package com.calvonex.smart.shenyanggy.m.utils;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.calvonex.smart.shenyanggy.m.entity.ExhibitionEntity;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;
import com.calvonex.zwf.autonolibrary.beacon.Beacon;
import com.calvonex.zwf.autonolibrary.util.DesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomNoUtil {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile CustomNoUtil instance = null;

    private List<Beacon> beaconList = null;
    //对beacon出现的次数进行计数
    private HashMap<Integer, Integer> bCountMap = null;
    //对beacon的信号强度进行累计，最后附上每个beacon的的平均信号强度
    private HashMap<Integer, Double> rssiMap = null;
    /**
     * Last accepted Beacon per minor, filled only by getBestBeacons so that it can return Beacon
     * objects rather than bare numbers.
     */
    private HashMap<Integer, Beacon> beaconMap = null;

    private List<ScanResult> scanResultList = null;
    //对wifi出现的次数进行计数
    private HashMap<Integer, Integer> sCountMap = null;
    //对wifi的信号强度进行累计，最后附上每个wifi的的平均信号强度
    private HashMap<Integer, Double> levelMap = null;
    /**
     * Minimum RSSI per number. An empty map means the thresholds are not loaded yet, so
     * getBestBeacons retries the load on every call while it stays empty, for example after a
     * failed load or an empty database.
     */
    private HashMap<Integer, Integer> ThresholdMap = null;

    public CustomNoUtil() {
        beaconList= new ArrayList<Beacon>();
        bCountMap = new HashMap<Integer, Integer>();
        rssiMap = new HashMap<Integer, Double>();
        beaconMap= new HashMap<Integer, Beacon>();
        scanResultList= new ArrayList<ScanResult>();
        sCountMap = new HashMap<Integer, Integer>();
        levelMap = new HashMap<Integer, Double>();
        ThresholdMap = new HashMap<>();
    }

    public static CustomNoUtil getInstance() {
        if (instance == null) {
            synchronized (CustomNoUtil.class) {
                if (instance == null) {
                    instance = new CustomNoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception is only logged, which can leave the map empty or partly filled; a later
     * getBestBeacons call reloads it only if it is still empty.
     */
    private void initThresholdMap() {
        try {
            List<ExhibitionEntity> mDataList = ExhibitionEntity.cursorToExhibitionList(HResourceDB.getInstance().loadAllRes());
            for (ExhibitionEntity exhibitionEntity : mDataList) {
                ThresholdMap.put(exhibitionEntity.getAutoNum(), exhibitionEntity.getThreshold());
            }
        } catch (Exception e) {
            Log.d("wakaka","wtf");
        }

    }

    public synchronized void addBeacon(Beacon beacon) {
        beaconList.add(beacon);
    }
    /**
     * The maps hold sums, and averages are worked out only inside the comparator. For example,
     * minor 5 read at -60 and -70 averages -65, and minor 7 read once at -62 averages -62, so the
     * result is [7, 5].
     */
    public synchronized List<Integer> getBestBleNums(){
        for(Beacon beacon:beaconList){
            int autoNum = beacon.getMinor();
            int count = 0;
            if(bCountMap.containsKey(autoNum)){
                count=bCountMap.get(autoNum);
            }
            count++;
            bCountMap.put(autoNum,count);
            double level = 0;
            if(rssiMap.containsKey(autoNum)){
                level=rssiMap.get(autoNum);
            }
            level+=beacon.getRssi();
            rssiMap.put(autoNum,level);
        }
        List<Map.Entry<Integer,Double>> rssiList = new ArrayList<Map.Entry<Integer,Double>>(rssiMap.entrySet());
        // Sorts in descending order of sum divided by count. Every key in rssiMap was stored
        // together with a count of at least 1, so the division never uses zero.
        Collections.sort(rssiList, new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> lhs, Map.Entry<Integer, Double> rhs) {
                int keyL = lhs.getKey();
                int valL = bCountMap.get(keyL);
                double rssiL = lhs.getValue();
                double averageL = rssiL / valL;
                int keyR = rhs.getKey();
                int valR = bCountMap.get(keyR);
                double rssiR = rhs.getValue();
                double averageR = rssiR / valR;
                return Double.compare(averageR, averageL);
            }
        });
        // The sort has already used the counts, so the maps can be cleared here; the result is
        // built from the keys in the already sorted entry list.
        bCountMap.clear();
        rssiMap.clear();
        beaconList.clear();
        List<Integer> bleNumsList = new ArrayList<Integer>();
        for(Map.Entry<Integer,Double> map:rssiList){
            bleNumsList.add(map.getKey());
        }
        return bleNumsList;
    }

    /**
     * Readings below their number's threshold are dropped, and numbers with no threshold are
     * skipped entirely. With a threshold of -70, a reading of -75 is dropped and -65 is kept. An
     * empty buffer returns an empty list.
     */
    public synchronized List<Beacon> getBestBeacons(){
        if (ThresholdMap.size() == 0) initThresholdMap();
        for(Beacon beacon:beaconList){
            if (ThresholdMap.get(beacon.getMinor()) != null) {
                Log.d("ble", beacon.getMinor() + " " + beacon.getRssi());
                if (beacon.getRssi() < ThresholdMap.get(beacon.getMinor())) {
                    Log.d("ble", beacon.getMinor() + " " + beacon.getRssi() + " " + ThresholdMap.get(beacon.getMinor()) + "被过滤掉了");
                } else {
                    int autoNum = beacon.getMinor();
                    int count = 0;
                    if (bCountMap.containsKey(autoNum)) {
                        count = bCountMap.get(autoNum);
                    }

                    count++;
                    bCountMap.put(autoNum, count);
                    double level = 0;
                    if (rssiMap.containsKey(autoNum)) {
                        level = rssiMap.get(autoNum);
                    }
                    level += beacon.getRssi();
                    rssiMap.put(autoNum, level);
                    // Keeps the latest accepted beacon for this number; its RSSI is replaced by
                    // the average further down.
                    beaconMap.put(autoNum, beacon);
                }
            } else {
                Log.d("ble", "该蓝牙号没有单独门限");
            }
        }
        List<Map.Entry<Integer,Double>> rssiList = new ArrayList<Map.Entry<Integer,Double>>(rssiMap.entrySet());
        Collections.sort(rssiList, new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> lhs, Map.Entry<Integer, Double> rhs) {
                int keyL = lhs.getKey();
                int valL = bCountMap.get(keyL);
                double rssiL = lhs.getValue();
                double averageL = rssiL / valL;
                int keyR = rhs.getKey();
                int valR = bCountMap.get(keyR);
                double rssiR = rhs.getValue();
                double averageR = rssiR / valR;
                return Double.compare(averageR, averageL);
            }
        });
        List<Beacon> beaconNumsList = new ArrayList<Beacon>();
        for(Map.Entry<Integer,Double> map:rssiList){

            // Overwrites the beacon's RSSI with the truncated average. A sum of -131 over 2
            // readings gives -65.5, and the int cast truncates toward zero to -65. This changes
            // the Beacon object that was passed to addBeacon.
            int key = map.getKey();
            Beacon beacon = beaconMap.get(key);
            int val = bCountMap.get(key);
            double rssi = rssiMap.get(key);
            double rssiFloat = rssi / val;
            beacon.setRssi((int) rssiFloat);
            beaconNumsList.add(beacon);
        }
            // Clears every shared buffer and map so the next call starts from new samples only.
            beaconMap.clear();
        bCountMap.clear();
        rssiMap.clear();
        beaconList.clear();
        return beaconNumsList;
    }
    public synchronized void addScanResult(ScanResult scanResult) {
        scanResultList.add(scanResult);
    }
    /**
     * Works like getBestBleNums, but uses scanResultToNum as the key and ScanResult.level as the
     * strength. Results that cannot be converted all share key 0, so 0 can appear in the returned
     * list.
     */
    public synchronized List<Integer> getBestWifiNums(){
        for(ScanResult scanResult:scanResultList){
            int autoNum = scanResultToNum(scanResult);
            int count = 0;
            if(sCountMap.containsKey(autoNum)){
                count=sCountMap.get(autoNum);
            }
            count++;
            sCountMap.put(autoNum,count);
            double level = 0;
            if(levelMap.containsKey(autoNum)){
                level=levelMap.get(autoNum);
            }
            level+=scanResult.level;
            levelMap.put(autoNum,level);
        }
        List<Map.Entry<Integer,Double>> levelList = new ArrayList<Map.Entry<Integer,Double>>(levelMap.entrySet());
        Collections.sort(levelList, new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> lhs, Map.Entry<Integer, Double> rhs) {
                int keyL = lhs.getKey();
                int valL = sCountMap.get(keyL);
                double levelL = lhs.getValue();
                double averageL = levelL / valL;
                int keyR = rhs.getKey();
                int valR = sCountMap.get(keyR);
                double levelR = rhs.getValue();
                double averageR = levelR / valR;
                return Double.compare(averageR, averageL);
            }
        });
        sCountMap.clear();
        levelMap.clear();
        scanResultList.clear();
        List<Integer> wifiNumsList = new ArrayList<Integer>();
        for(Map.Entry<Integer,Double> map:levelList){
            wifiNumsList.add(map.getKey());
        }
        return wifiNumsList;
    }

    /**
     * Drops the first two SSID characters, appends "=", and passes the rest to DesUtil.decrypt
     * with a key built from the BSSID, then parses the output as an int. Returns 0 for SSIDs of
     * two characters or fewer, and when decrypting or parsing throws.
     */
    public int scanResultToNum(ScanResult scanResult) {
        int autoNum = 0;
        try {
            if (scanResult.SSID.length() > 2) {
                String desSrc = scanResult.SSID.substring(2) + "=";
                String key = DesUtil.genKeyByBSSID(scanResult.BSSID);
                //根据ssid解密
                String decrypted = DesUtil.decrypt(desSrc, key);
                autoNum = Integer.parseInt(decrypted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoNum;
    }

}
