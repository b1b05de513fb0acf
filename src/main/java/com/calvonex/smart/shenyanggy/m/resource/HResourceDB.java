/*
 * Gives the app one shared read-write SQLite handle to the content database, plus a set of queries
 * that each return a raw Cursor over it. The handle is opened lazily: every loader first checks db
 * and, if it is null, opens the file at HdAppConfig.getDefaultDbFilePath(). Because of this,
 * closeDB() or release() can be called at any time and the next query reopens the file. Most table
 * names are built from HdAppConfig.getLanguage() at call time, so a language change takes effect
 * on the next query without reopening. Callers own each returned Cursor and must close it, and an
 * exception inside a query makes the loader return null.
 */
package com.calvonex.smart.shenyanggy.m.resource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvonex.smart.shenyanggy.m.app.HdAppConfig;

/**
 * Only getInstance() constructs this class, using double-checked locking on the class object.
 */
public class HResourceDB {
    /**
     * Null means the database is closed or was never opened; every loader tests this before
     * querying.
     */
    private SQLiteDatabase db = null;

    private HResourceDB() {
    }

    /**
     * Declared volatile so a thread that sees a non-null value in the unlocked first check also
     * sees a fully constructed object.
     */
    private volatile static HResourceDB instance = null;

    public static HResourceDB getInstance() {
        if (instance == null) {
            synchronized (HResourceDB.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new HResourceDB();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the open handle and clears the static reference. The next getInstance() builds a new
     * object whose db is null, so its first loader call reopens the file.
     */
    public static void release() {
        if (instance != null) {
            instance.closeDB();
        }
        instance = null;
    }

    /**
     * Opens the file read-write and without the localized collator. If opening throws, the stack
     * trace is printed and db is left null. The calling loader then throws a NullPointerException
     * at db.rawQuery, its own catch absorbs it, and it returns null.
     */
    public void openDB(String dbFilePath) {
        try {
            db = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception ex) {
            ex.printStackTrace();
            closeDB();
        }
    }

    /**
     * Closing and dropping the handle makes the next loader call reopen the default file.
     */
    public void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Reads the language-prefixed unit table, ordered by UnitType. The prefix is glued straight
     * onto UNIT with no separator, so a prefix P reads table PUNIT.
     */
    public Cursor loadExhibitionHall() {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %sUNIT ORDER BY UnitType", HdAppConfig.getLanguage());
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    /**
     * Reads the same unit table as loadExhibitionHall, filtered to one UnitType. The int is
     * formatted into the SQL as a bare number, so 2 gives WHERE UnitType = 2.
     */
    public Cursor loadExhibitionHallbyUnitType(int unitType) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %sUNIT WHERE UnitType = %s", HdAppConfig.getLanguage(),unitType);
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    /**
     * map_base carries no language prefix, so the same rows come back whatever the language; id is
     * matched against its UnitType column.
     */
    public Cursor loadMapResource(int id) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM map_base where UnitType = %s", id);
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    /**
     * Reads every map_base row, sorted by UnitType; String.format with no arguments leaves the
     * text unchanged.
     */
    public Cursor loadMapResource() {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM map_base ORDER BY UnitType");
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    /**
     * Matches substrings: fileNo is wrapped in % on both sides and bound, so 12 matches FileNo
     * values A120 and 12 alike. An empty fileNo matches every row whose FileNo is not null, and a
     * null fileNo becomes the text %null% through concatenation.
     */
    public Cursor loadResByFileNo(String fileNo) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = "SELECT * FROM " + HdAppConfig.getLanguage()+" WHERE FileNo LIKE ?";
            cursor = db.rawQuery(sql, new String[]{"%" + fileNo + "%"});
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    /**
     * Reads the main language table, filtered by UnitType with unitNo formatted in as a bare
     * number.
     */
    public Cursor loadResListByUnitNo(int unitNo) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s WHERE UnitType = %s", HdAppConfig.getLanguage(),unitNo);
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    /**
     * Matches FileNo exactly, unlike loadResByFileNo. String.valueOf turns a null fileNo into the
     * four-letter text null instead of binding SQL NULL.
     */
    public Cursor loadResListByFileNo(String fileNo) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s WHERE FileNo = ?", HdAppConfig.getLanguage());
            cursor = db.rawQuery(sql, new String[]{String.valueOf(fileNo)});
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
    /**
     * Neighbor is bound as a parameter, but unitId is formatted inside quotes. So unitId 3 yields
     * UnitType = '3', a quoted literal, not the bare number used by loadResListByUnitNo.
     */
    public Cursor loadResListByNeighbor(String neighbor,int unitId) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s WHERE Neighbor = ? and UnitType = '%d'", HdAppConfig.getLanguage(),unitId);
            cursor = db.rawQuery(sql, new String[]{String.valueOf(neighbor)});
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
    /**
     * AutoNum is compared with the int written by %d, so 15 gives AutoNum = 15.
     */
    public Cursor loadResByAutoNo(int autoNo) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s WHERE AutoNum = %d", HdAppConfig.getLanguage(),autoNo);
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
    /**
     * floor is placed in quotes through %s, so floor 2 gives UnitType = '2'.
     */
    public Cursor loadLocationListByFloor(int floor) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            // Only rows with IsShow = 1 are returned.
            String sql = String.format("SELECT * FROM %s WHERE UnitType = '%s' AND IsShow = 1", HdAppConfig.getLanguage(),floor);
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
    /**
     * Reads the language prefix plus _RAIDERS, so prefix P reads P_RAIDERS; this name has an
     * underscore, unlike the unit table.
     */
    public Cursor loadRaiders() {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s_RAIDERS",HdAppConfig.getLanguage());
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
    /**
     * Returns every row of the main language table, unfiltered and in no stated order.
     */
    public Cursor loadAllRes() {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s",HdAppConfig.getLanguage());
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;

    }
    /**
     * IsBoutique is compared with the given int, whereas loadResListByKeyWord fixes it to 0.
     */
    public Cursor loadResByIsBoutique(int isBoutique) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s WHERE IsBoutique = %d", HdAppConfig.getLanguage(),isBoutique);
            cursor = db.rawQuery(sql, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
    /**
     * Searches Name by substring, but only among rows with IsBoutique = 0. The keyword is bound
     * with % on each side, so an empty keyword returns all such rows whose Name is not null.
     */
    public Cursor loadResListByKeyWord(String keyWord){
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = "SELECT * FROM " + HdAppConfig.getLanguage()+" WHERE IsBoutique = 0 AND Name LIKE ?";
            cursor = db.rawQuery(sql, new String[]{"%" + keyWord + "%"});
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
    /**
     * Matches FileQR exactly, with the value bound as text.
     */
    public Cursor loadResByQR(String fileQR) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            String sql = String.format("SELECT * FROM %s WHERE FileQR = ?", HdAppConfig.getLanguage());
            cursor = db.rawQuery(sql, new String[]{String.valueOf(fileQR)});
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    /**
     * autoNo is bound as text here, whereas loadResByAutoNo formats an int into the SQL.
     */
    public Cursor loadLocationByAutoNo(String autoNo) {
        Cursor cursor = null;
        try {
            if (db == null) {
                openDB(HdAppConfig.getDefaultDbFilePath());
            }
            // Reads the language prefix plus _LOCATION, a table that no other loader here reads.
            String sql = String.format("SELECT * FROM %s_LOCATION WHERE AutoNum = ?", HdAppConfig.getLanguage());
            cursor = db.rawQuery(sql, new String[]{String.valueOf(autoNo)});
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }
}
