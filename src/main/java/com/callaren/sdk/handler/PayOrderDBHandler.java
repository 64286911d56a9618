/*
 * Keeps pay notifications in a local SQLite table so they can be sent again later. Each method
 * opens the database, does one insert, query or delete, and closes it again. The methods are
 * synchronized on the helper, so one instance never runs two of them at once. Rows come back
 * oldest first and are deleted by row id, so an order must come from getAllPayOrder before it can
 * be deleted.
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
 * 本地保存未送达服务器的支付结果通知(cno, paydata)，由 PayOrderHandler 重发
 */
public class PayOrderDBHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "r2_pay_notify.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_ORDER = "pay_notify";

    public PayOrderDBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; delete matches on the autoincrement
        // _id.
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cno TEXT, paydata TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertPayOrder(R2PayOrder order) {
        ContentValues values = new ContentValues();
        values.put("cno", order.getCno());
        values.put("paydata", order.getPayData());
        SQLiteDatabase db = getWritableDatabase();
        // Nothing stops the same cno being stored twice; each call adds a new row.
        db.insert(TABLE_ORDER, null, values);
        db.close();
    }

    public synchronized List<R2PayOrder> getAllPayOrder() {
        List<R2PayOrder> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_ORDER, new String[]{"_id", "cno", "paydata"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: 0 is _id, 1 is cno, 2 is paydata.
            R2PayOrder item = new R2PayOrder(cursor.getString(1), cursor.getString(2));
            // The id is set here because the constructor takes no id; orders built elsewhere keep
            // 0.
            item.id = cursor.getLong(0);
            list.add(item);
        }
        cursor.close();
        db.close();
        return list;
    }

    public synchronized void deletePayOrder(R2PayOrder order) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on id alone. An order built with the constructor has id 0, and autoincrement ids
        // start at 1, so deleting it removes nothing.
        db.delete(TABLE_ORDER, "_id = ?", new String[]{String.valueOf(order.id)});
        db.close();
    }

    /**
     * 一条待重发的支付结果通知
     */
    public static class R2PayOrder {
        /**
         * Stays 0 until read from the table; it is private, but the outer class can still set it.
         */
        private long id;
        private String cno;
        private String payData;

        public R2PayOrder(String cno, String payData) {
            this.cno = cno;
            this.payData = payData;
        }

        public String getCno() {
            return cno;
        }

        public String getPayData() {
            return payData;
        }
    }
}
