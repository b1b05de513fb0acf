/*
 * Describes an exhibition hall by title, type number and description, read through HResourceDB.
 * The static loaders turn cursor rows into entities, either the full list used by the hall
 * selection dialog or a single title looked up by unit type. The loaders never fill
 * mBackgroundImgPath, so it stays null unless set directly.
 */
package com.calvonex.smart.shenyanggy.m.entity;

import android.database.Cursor;

import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionHallEntity {

    private String mTitle;
    private String mBackgroundImgPath;
    private String mDescribe;
    private int mType;

     public static List<ExhibitionHallEntity> getExhibitionHallList() {
         List<ExhibitionHallEntity> list = new ArrayList<>();
         ExhibitionHallEntity hallEntity;
         // A null cursor or one with no rows gives an empty list; the cursor is closed after all
         // rows are read.
         Cursor cursor = HResourceDB.getInstance().loadExhibitionHall();
         if (cursor != null) {
             while (cursor.moveToNext()) {
                 hallEntity = cursorToExhibitionHall(cursor);
                 list.add(hallEntity);
             }
             cursor.close();
         }
         return list;
     }

    public static String getExhibitionHallNameById(int unitType) {
        String title = null;
        ExhibitionHallEntity hallEntity;
        Cursor cursor = HResourceDB.getInstance().loadExhibitionHallbyUnitType(unitType);
        if (cursor != null) {
            // Walks every match and keeps the last title, so when unit types repeat the final row
            // wins; the result is null when nothing matches or the cursor is null.
            while (cursor.moveToNext()) {
                hallEntity = cursorToExhibitionHall(cursor);
                title = hallEntity.getTitle();
            }
            cursor.close();
        }
        return title;
    }

    /**
     * Reads columns by position, with 0 as the title, 1 as the type and 2 as the description; the
     * cursor is not moved or closed here.
     */
    public static ExhibitionHallEntity cursorToExhibitionHall(Cursor cursor) {
        ExhibitionHallEntity hall = new ExhibitionHallEntity();
        hall.setTitle(cursor.getString(0));
        hall.setType(cursor.getInt(1));
        hall.setDiscription(cursor.getString(2));
        return hall;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public void setDiscription(String Describe) {
        this.mDescribe = Describe;
    }

    public String getBackgroundImgPath() {
        return mBackgroundImgPath;
    }

    public void setBackgroundImgPath(String BackgroundImgPath) {
        this.mBackgroundImgPath = BackgroundImgPath;
    }

    public int getType() {
        return mType;
    }

    public void setType(int Type) {
        this.mType = Type;
    }

    public ExhibitionHallEntity() {
    }

    public ExhibitionHallEntity(String mTitle, int mType, String mDescribe) {
        this.mTitle = mTitle;
        this.mType = mType;
        this.mDescribe = mDescribe;
    }
}
