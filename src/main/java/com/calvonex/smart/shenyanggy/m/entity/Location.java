/*
 * Serializable holder for one exhibit's marker on a hall map. It keeps the exhibit's row number,
 * file number, name, hall, x/y position and neighbor text. cursorToLocationInfo fills it from an
 * exhibit cursor row, and being Serializable lets it travel in an Intent or Bundle extra.
 */
package com.calvonex.smart.shenyanggy.m.entity;

import android.database.Cursor;

import java.io.Serializable;

/**
 * An exhibit's marker on a hall map. floor holds the hall's UnitType.
 */
public class Location implements Serializable {

    private int autoNo;
    private String exhibitFileNo;
    private String exhibitName;
    private int floor;
    /**
     * Read as text from column 10 and stored exactly as read, without parsing.
     */
    private String neighbor;
    private int x;
    private int y;

    public Location() {
    }

    public Location(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads an exhibit row by the same fixed column indexes as ExhibitionEntity.cursorToExhibition:
     * 0 AutoNum, 1 FileNo, 4 Name, 5 UnitType, 8 X, 9 Y, 10 Neighbor.
     */
    public static Location cursorToLocationInfo(Cursor cursor) {
        // x and y come from columns 8 and 9 through the constructor; the other fields are set one
        // by one afterwards. The cursor must already be positioned on a row, since these reads
        // never move it.
        Location location = new Location(cursor.getInt(8), cursor.getInt(9));
        location.setAutoNo(cursor.getInt(0));
        location.setExhibitFileNo(cursor.getString(1));
        location.setExhibitName(cursor.getString(4));
        // Column 5 holds the hall's UnitType, kept in floor. Locations can therefore be grouped by
        // hall through getFloor.
        location.setFloor(cursor.getInt(5));
        location.setNeighbor(cursor.getString(10));
        return location;
    }

    public int getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(int autoNo) {
        this.autoNo = autoNo;
    }

    public String getExhibitFileNo() {
        return exhibitFileNo;
    }

    public void setExhibitFileNo(String exhibitFileNo) {
        this.exhibitFileNo = exhibitFileNo;
    }

    public String getExhibitName() {
        return exhibitName;
    }

    public void setExhibitName(String exhibitName) {
        this.exhibitName = exhibitName;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getNeighbor() {
        return neighbor;
    }

    public void setNeighbor(String neighbor) {
        this.neighbor = neighbor;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
