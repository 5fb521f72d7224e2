/*
 * Wraps one DatabaseTableHelper with synchronized delete, query, insert and insert-or-update calls
 * on a table the caller names. Condition maps become a WHERE clause through where. Query cursors
 * go to rows, which copies them out and closes them. Locking is per instance, and each call to
 * getBaseDBManagerOperation makes a new instance.
 */
package com.xiaomi.mgp.sdk.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xiaomi.mgp.sdk.db.helper.DatabaseTableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the SDK's tables; every condition is an AND of column equalities, with the
 * values passed as parameters. Rows come back as column-to-text maps.
 */
public class BaseDBManagerOperation {

    private final DatabaseTableHelper helper;

    private BaseDBManagerOperation(DatabaseTableHelper helper) {
        this.helper = helper;
    }

    public static BaseDBManagerOperation getBaseDBManagerOperation(DatabaseTableHelper helper) {
        return new BaseDBManagerOperation(helper);
    }

    /**
     * Fills args in the same loop that writes the placeholders, so each ? lines up with its value,
     * e.g. {order_id=A1, channel_id=3} gives "order_id = ? AND channel_id = ?" with args [A1, 3],
     * in the map's iteration order. Keys go into the SQL text, so they must be column names. An
     * empty map gives "", which Android treats as no WHERE clause at all.
     */
    private static String where(Map<String, String> conditions, List<String> args) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, String> condition : conditions.entrySet()) {
            parts.add(condition.getKey() + " = ?");
            args.add(condition.getValue());
        }
        return TextUtils.join(" AND ", parts);
    }

    public synchronized void deleteAnd(String table, Map<String, String> conditions) {
        List<String> args = new ArrayList<>();
        // With empty conditions this deletes every row in the table.
        helper.getWritableDatabase().delete(table, where(conditions, args), args.toArray(new String[0]));
    }

    public synchronized ArrayList<Map<String, String>> allPrecisionFindByIdList(String table, HashMap<String, String> conditions, ArrayList<String> columns) {
        List<String> args = new ArrayList<>();
        // The columns list sets both the SELECT list and, through rows, the map keys, so the two
        // stay in the same order.
        return rows(helper.getReadableDatabase().query(table, columns.toArray(new String[0]), where(conditions, args),
                args.toArray(new String[0]), null, null, null), columns);
    }

    public synchronized ArrayList<Map<String, String>> findByAll(String table, ArrayList<String> columns) {
        return rows(helper.getReadableDatabase().query(table, columns.toArray(new String[0]), null, null, null, null, null), columns);
    }

    public synchronized void save(String table, ContentValues values) {
        // Android's insert returns -1 on a constraint error instead of throwing, so saving an
        // order_id that already exists keeps the old row.
        helper.getWritableDatabase().insert(table, null, values);
    }

    /** Updates the row whose key column matches the values' key, or inserts it. */
    public synchronized void addOrUpdate(String table, String keyColumn, ContentValues values, DataBaseTypeEnum keyType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // update returns the number of rows it changed; 0 means no row had this key, so the row is
        // inserted instead. values must hold keyColumn, because its value is the bound key.
        if (db.update(table, values, keyColumn + " = ?", new String[]{values.getAsString(keyColumn)}) == 0) {
            db.insert(table, null, values);
        }
    }

    private static ArrayList<Map<String, String>> rows(Cursor cursor, List<String> columns) {
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < columns.size(); i++) {
                    // Reads by position i, which matches columns.get(i) because the projection was
                    // built from the same list in the same order.
                    row.put(columns.get(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
