/*
 * Keeps a local SQLite table of order numbers per user so their payment status can be checked
 * later. Each method opens the database, does one insert, query or delete, and closes it again.
 * The methods are synchronized on the helper, so one instance never runs two of them at once. Rows
 * are read back in insertion order and deleted by row id, so an entity must come from
 * getAllPayOrder before it can be deleted.
 */
package com.callaren.sdk.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存已下单的充值订单(uid, cno)，由 MrPayOrderStatusHandler 查询支付结果
 */
public class MrPayOrderDBHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "mr_pay_order.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_ORDER = "pay_order";

    public MrPayOrderDBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; delete matches on the autoincrement
        // _id.
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cno TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertPayOrder(PayOrderEntity entity) {
        ContentValues values = new ContentValues();
        values.put("uid", entity.getUid());
        values.put("cno", entity.getCno());
        SQLiteDatabase db = getWritableDatabase();
        // Duplicate uid and cno pairs are not rejected; each call adds a new row.
        db.insert(TABLE_ORDER, null, values);
        db.close();
    }

    public synchronized List<PayOrderEntity> getAllPayOrder() {
        List<PayOrderEntity> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_ORDER, new String[]{"_id", "uid", "cno"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: 0 is _id, 1 is uid, 2 is cno.
            PayOrderEntity item = new PayOrderEntity(cursor.getString(1), cursor.getString(2));
            // The id is set here because the constructor takes no id; entities built elsewhere
            // keep 0.
            item.id = cursor.getLong(0);
            list.add(item);
        }
        cursor.close();
        db.close();
        return list;
    }

    public synchronized void deletePayOrder(PayOrderEntity entity) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on id alone. An entity built with the constructor has id 0, and autoincrement
        // ids start at 1, so deleting it removes nothing.
        db.delete(TABLE_ORDER, "_id = ?", new String[]{String.valueOf(entity.id)});
        db.close();
    }

    /**
     * 一条待查询的订单
     */
    public static class PayOrderEntity {
        /**
         * Stays 0 until read from the table; it is private, but the outer class can still set it.
         */
        private long id;
        private String uid;
        private String cno;

        public PayOrderEntity(String uid, String cno) {
            this.uid = uid;
            this.cno = cno;
        }

        public String getUid() {
            return uid;
        }

        public String getCno() {
            return cno;
        }
    }
}
