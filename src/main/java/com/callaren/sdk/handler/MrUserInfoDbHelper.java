/*
 * Stores role records in a local SQLite table; each insert opens the writable database, adds one
 * row and closes it.
 */
package com.callaren.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callaren.sdk.entity.MrRoleEntity;

/**
 * 本地保存角色信息
 */
public class MrUserInfoDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mr_user_info.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_ROLE = "role";

    public MrUserInfoDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Created once, along with the database file; every role field is stored as text.
        db.execSQL("CREATE TABLE " + TABLE_ROLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, roleid TEXT,"
                + " rolename TEXT, serverid TEXT, rolelevel TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Unlike the order helpers, this method is not synchronized. Every call adds a new row, even
     * for a role already stored, so the table can hold several rows for one role.
     */
    public void insertRoleEntity(MrRoleEntity entity) {
        ContentValues values = new ContentValues();
        values.put("userid", entity.getUserid());
        values.put("roleid", entity.getRoleid());
        values.put("rolename", entity.getRoleName());
        values.put("serverid", entity.getServerid());
        values.put("rolelevel", entity.getRolelevel());
        values.put("type", entity.getType());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_ROLE, null, values);
        db.close();
    }
}
