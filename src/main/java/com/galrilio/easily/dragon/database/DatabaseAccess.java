/*
 * Wraps one shared SQLite database holding the category and sub_category tables, opened through
 * DatabaseOpenHelper. The single instance comes from getInstance, and open() must run before any
 * query, because the db handle is set only there. The read methods copy cursor rows into Category
 * objects or image-name lists and close each cursor before returning. updateFav reads the current
 * flag with getFav and then writes the opposite value back.
 */
package com.galrilio.easily.dragon.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrilio.easily.dragon.model.Category;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {

    /**
     * Process-wide instance, created by the first getInstance call and then reused.
     */
    private static DatabaseAccess instance;
    /**
     * Null until open() is called; every query and update goes through this handle.
     */
    private SQLiteDatabase db;
    private SQLiteOpenHelper openHelper;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Only the context from the first call reaches the helper; contexts passed on later calls are
     * ignored.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Obtains a writable handle, so the same handle serves both the read queries and the fav
     * update.
     */
    public void open() {
        this.db = this.openHelper.getWritableDatabase();
    }

    public void close() {
        if (this.openHelper.getReadableDatabase() != null) {
            this.db.close();
        }
    }


    /**
     * Returns every category row in cursor order; an empty table gives an empty list, never null,
     * since the count check and moveToFirst both skip the loop.
     */
    public List<Category> getAllCategoryData() {
        String selectQuery = "select * from category;";
        Cursor dbCursor = db.rawQuery(selectQuery, null);
        List<Category> categoryList = new ArrayList<>();
        if (dbCursor.getCount() != 0) {
            if (dbCursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.id = dbCursor.getInt(dbCursor.getColumnIndex("id"));
                    category.name = dbCursor.getString(dbCursor.getColumnIndex("name"));
                    // The table column "image" is stored in imgName, while fill_image keeps its
                    // own name.
                    category.imgName = dbCursor.getString(dbCursor.getColumnIndex("image"));
                    category.fav = dbCursor.getInt(dbCursor.getColumnIndex("fav"));
                    category.fill_image = dbCursor.getString(dbCursor.getColumnIndex("fill_image"));
                    categoryList.add(category);
                } while (dbCursor.moveToNext());
            }
        }
        dbCursor.close();
        return categoryList;
    }

    /**
     * Same row-to-Category mapping as getAllCategoryData, but only rows whose fav equals exactly 1
     * are returned.
     */
    public List<Category> getAllFavCategoryData() {
        String selectQuery = "select * from category where fav =1;";
        Cursor dbCursor = db.rawQuery(selectQuery, null);
        List<Category> categoryList = new ArrayList<>();
        if (dbCursor.getCount() != 0) {
            if (dbCursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.id = dbCursor.getInt(dbCursor.getColumnIndex("id"));
                    category.name = dbCursor.getString(dbCursor.getColumnIndex("name"));
                    category.imgName = dbCursor.getString(dbCursor.getColumnIndex("image"));
                    category.fav = dbCursor.getInt(dbCursor.getColumnIndex("fav"));
                    category.fill_image = dbCursor.getString(dbCursor.getColumnIndex("fill_image"));
                    categoryList.add(category);
                } while (dbCursor.moveToNext());
            }
        }
        dbCursor.close();
        return categoryList;
    }

    /**
     * Toggles the flag by reading it first: 0 becomes 1 and any other value becomes 0, so a stored
     * 2 is written back as 0. An id with no row reads as 0, and the UPDATE then matches nothing.
     */
    public void updateFav(int id) {
        try {
            int fav_status;
            int currentValue = getFav(id);
            if (currentValue == 0) {
                fav_status = 1;
            } else {
                fav_status = 0;
            }
            String QUERY = "UPDATE category SET fav = " + fav_status + " WHERE id=" + id;
            db.execSQL(QUERY);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no row has this id; if several rows matched, the loop would keep the last
     * row's fav.
     */
    public int getFav(int id) {
        String sql = "select * from category where id=" + id;
        Cursor c = db.rawQuery(sql, null);
        int fav = 0;
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    fav = c.getInt(c.getColumnIndex("fav"));
                } while (c.moveToNext());
            }
        }
        c.close();
        return fav;
    }


    /**
     * Returns only the image names of the sub_category rows for ref_id, in cursor order; the
     * Category object serves only as a holder for each row.
     */
    public List<String> getSubCategoryData(int ref_id) {
        String selectQuery = "select * from sub_category where ref_id=" + ref_id;
        Cursor dbCursor = db.rawQuery(selectQuery, null);
        List<String> categorySubList = new ArrayList<>();
        if (dbCursor.getCount() != 0) {
            if (dbCursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.id = dbCursor.getInt(dbCursor.getColumnIndex("id"));
                    category.ref_id = dbCursor.getInt(dbCursor.getColumnIndex("ref_id"));
                    // Here the column is named "imgName", not "image" as in the category table.
                    category.imgName = dbCursor.getString(dbCursor.getColumnIndex("imgName"));
                    categorySubList.add(category.imgName);
                } while (dbCursor.moveToNext());
            }
        }
        dbCursor.close();
        return categorySubList;
    }
}
