/*
 * Stand-in for the maker's autonolibrary: one sighting of an iBeacon. The exhibit's number is the
 * minor.
 */
package com.calvonex.zwf.autonolibrary.beacon;

public class Beacon {
    private final String name;
    private final String mac;
    private final String uuid;
    private final int major;
    private final int minor;
    private int rssi;
    private final int measuredPower;
    private final int txPowerLevel;

    /**
     * @param measuredPower the RSSI at 1 m that the iBeacon frame announces
     * @param txPowerLevel  the advertised transmit power (Integer.MIN_VALUE when not sent)
     */
    public Beacon(String name, String mac, String uuid, int major, int minor, int rssi,
                  int measuredPower, int txPowerLevel) {
        this.name = name;
        this.mac = mac;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.measuredPower = measuredPower;
        this.txPowerLevel = txPowerLevel;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "Beacon{" + name + ", " + mac + ", " + uuid + ", major=" + major + ", minor=" + minor
                + ", rssi=" + rssi + ", measuredPower=" + measuredPower + ", txPowerLevel=" + txPowerLevel + "}";
    }
}
