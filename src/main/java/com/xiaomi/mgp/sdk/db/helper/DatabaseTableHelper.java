/*
 * Opens the SDK's SQLite file and, the first time it is created, makes three tables. All their
 * columns are TEXT, so counts and channel ids are stored and read back as strings.
 */
package com.xiaomi.mgp.sdk.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: created orders, paid orders waiting for the server, and each player's paid
 * orders.
 */
public class DatabaseTableHelper extends SQLiteOpenHelper {

    private static final String NAME = "mgp_sdk.db";
    private static final int VERSION = 1;

    public DatabaseTableHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mgp_order_table (order_id TEXT PRIMARY KEY, order_state_code TEXT, order_query_count TEXT)");
        db.execSQL("CREATE TABLE mgp_pay_table (order_id TEXT PRIMARY KEY, channel_id TEXT, post_json TEXT, try_count TEXT)");
        // Has no primary key, so inserting the same user_id and order_id twice keeps two rows.
        db.execSQL("CREATE TABLE mgp_order_table_new (user_id TEXT, order_id TEXT, channel_id TEXT, post_json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
