/*
 * Holds one exhibit row from the resource database and turns it into resource file paths and a
 * Location. The static helpers read rows from a Cursor and close it. searchExhibition runs a
 * FileNo lookup through HResourceDB and then cursorToExhibitionList. Every path getter joins the
 * default file directory from HdAppConfig with FilePath and FileNo, so both fields must be set
 * before a path is built.
 */
package com.calvonex.smart.shenyanggy.m.entity;

import android.database.Cursor;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;
import com.calvonex.smart.shenyanggy.m.resource.HResourceDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExhibitionEntity implements Serializable {

    private int AutoNum; // 自动序号
    private String FileNo; // 文件名
    private String FilePath; // 文件路径
    private String FileType; // 展项类型
    private String ByName; // 展品名称
    private int UnitType; //展馆编号
    private int PhotoNum; // 资源数
    private int Floor; // 楼层
    private int X;
    private int Y;
    private String Neighbor; // 相邻序号
    private String timeLot;
    /**
     * Boxed, so it can hold null, although cursorToExhibition always stores the column's int
     * value.
     */
    private Integer threshold;
    /**
     * Not read from the cursor; it starts true and changes only through setHasVoice.
     */
    private boolean hasVoice = true;

    /**
     * Copies AutoNum, FileNo, ByName, Neighbor and the coordinates into a new Location; FilePath,
     * FileType, PhotoNum, timeLot and threshold are left out.
     */
    public Location transform() {
        Location loc = new Location();
        loc.setAutoNo(AutoNum);
        loc.setExhibitFileNo(FileNo);
        loc.setExhibitName(ByName);
        loc.setFloor(UnitType);
        loc.setNeighbor(Neighbor);
        loc.setX(X);
        loc.setY(Y);
        return loc;
    }

    /**
     * Reads the cursor's current row by column position, so the query's column order must match.
     * Columns 0 to 10 fill the core fields, 12 is timeLot and 14 is threshold; columns 11 and 13
     * are not read. The cursor is neither moved nor closed here.
     */
    public static ExhibitionEntity cursorToExhibition(Cursor cursor) {
        ExhibitionEntity exhibition = new ExhibitionEntity();
        exhibition.setAutoNum(cursor.getInt(0));
        exhibition.setFileNo(cursor.getString(1));
        exhibition.setFilePath(cursor.getString(2));
        exhibition.setFileType(cursor.getString(3));
        exhibition.setByName(cursor.getString(4));
        exhibition.setUnitType(cursor.getInt(5));
        exhibition.setPhotoNum(cursor.getInt(6));
        exhibition.setFloor(cursor.getInt(7));
        exhibition.setX(cursor.getInt(8));
        exhibition.setY(cursor.getInt(9));
        exhibition.setNeighbor(cursor.getString(10));
        exhibition.setTimeLot(cursor.getString(12));
        exhibition.setThreshold(cursor.getInt(14));

        return exhibition;
    }

    /**
     * Takes only the first row and closes the cursor; an empty cursor, a null cursor or any
     * exception yields null.
     */
    public static ExhibitionEntity cursorToSingleExhibition(Cursor cursor) {
        ExhibitionEntity exhibition = null;
        try {
            // On a fresh cursor, moveToNext lands on the first row, and any later rows are
            // ignored.
            if (cursor != null && cursor.moveToNext()) {
                exhibition = cursorToExhibition(cursor);
            }
        } catch (Exception e) {
            exhibition = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exhibition;
    }

    /**
     * Never returns null. A null cursor gives an empty list, and an exception drops any rows
     * already read and also gives an empty list. The cursor is closed either way.
     */
    public static List<ExhibitionEntity> cursorToExhibitionList(Cursor cursor) {
        List<ExhibitionEntity> mDataList = null;
        try {
            mDataList = new ArrayList<>();

            // 解析cursor中的数据并存放到列表中
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ExhibitionEntity exhibition = cursorToExhibition(cursor);
                    mDataList.add(exhibition);
                }
            }
        } catch (Exception e) {
            mDataList = new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mDataList;
    }

    /**
     * 获取资源文件路径
     *
     * @return 路径字符串
     */
    public String getRealFilePath() {
        // No separator is inserted after the default directory, so that value must end with one.
        // For example, FilePath hall1 and FileNo 0001 give the directory followed by
        // hall1/0001.html.
        return HdAppConfig.getDefaultFileDir() + FilePath + "/" + FileNo + ".html";
    }

    /**
     * 获取资源图片路经
     *
     * @param i 图片序号
     * @return 路径
     */
    public String getRealPhotoPath(int i) {
        // The index goes after an underscore, so i = 2 gives FileNo_2.png. i is not checked
        // against PhotoNum, so any index yields a path.
        return HdAppConfig.getDefaultFileDir() + FilePath + "/" + FileNo + "_" + i + ".png";
    }

    /**
     * 获取图标路径
     *
     * @return 路经
     */
    public String getIconPath() {
        // Uses the same base as the photo paths, with the fixed suffix _icon.png.
        return HdAppConfig.getDefaultFileDir() + FilePath + "/" + FileNo + "_icon.png";
    }

    /**
     * 获取音频路径
     *
     * @return 路径
     */
    public String getRealMp3Path() {
        // Shares the html file's base name with an .mp3 extension; whether the file exists is not
        // checked.
        return HdAppConfig.getDefaultFileDir() + FilePath + "/" + FileNo + ".mp3";
    }

    /**
     * 通过FileNo搜索展项信息
     *
     * @param mSearchId FileNo
     * @return 展项实体类
     */
    public static ExhibitionEntity searchExhibition(String mSearchId) {
        // The cursor is closed inside cursorToExhibitionList, including when reading fails.
        Cursor cursor = HResourceDB.getInstance().loadResByFileNo(mSearchId);
        List<ExhibitionEntity> mDataList = ExhibitionEntity.cursorToExhibitionList(cursor);
        // Returns null both when no row matches and when several rows share the FileNo, so
        // duplicates count as not found.
        return mDataList.size() == 1 ? mDataList.get(0) : null;
    }

    public int getAutoNum() {
        return AutoNum;
    }

    public void setAutoNum(int autoNum) {
        AutoNum = autoNum;
    }

    public String getFileNo() {
        return FileNo;
    }

    public void setFileNo(String fileNo) {
        FileNo = fileNo;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getByName() {
        return ByName;
    }

    public void setByName(String byName) {
        ByName = byName;
    }

    public int getUnitType() {
        return UnitType;
    }

    public void setUnitType(int unitType) {
        UnitType = unitType;
    }

    public int getPhotoNum() {
        return PhotoNum;
    }

    public void setPhotoNum(int photoNum) {
        PhotoNum = photoNum;
    }

    public int getFloor() {
        return Floor;
    }

    public void setFloor(int floor) {
        Floor = floor;
    }

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    public String getNeighbor() {
        return Neighbor;
    }

    public void setNeighbor(String neighbor) {
        Neighbor = neighbor;
    }

    @Override
    public String toString() {
        // timeLot, threshold and hasVoice are not part of this text.
        return "ExhibitionEntity{" +
                "AutoNum=" + AutoNum +
                ", FileNo=" + FileNo +
                ", FilePath='" + FilePath + '\'' +
                ", FileType='" + FileType + '\'' +
                ", ByName='" + ByName + '\'' +
                ", UnitType=" + UnitType +
                ", PhotoNum=" + PhotoNum +
                ", Floor=" + Floor +
                ", X=" + X +
                ", Y=" + Y +
                ", Neighbor='" + Neighbor + '\'' +
                '}';
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public String getTimeLot() {
        return timeLot;
    }

    public void setTimeLot(String timeLot) {
        this.timeLot = timeLot;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }
}
