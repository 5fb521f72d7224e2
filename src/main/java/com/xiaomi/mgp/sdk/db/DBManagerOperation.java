/*
 * Keeps payment and order records in three tables through one shared static
 * BaseDBManagerOperation: mgp_order_table holds created orders with a state code and query count,
 * mgp_pay_table holds payment records with a try count, and mgp_order_table_new holds payment
 * records tied to a user. init must run before any other call. The methods for mgp_order_table_new
 * and queryAllPayRecordByUserId do nothing or return null when it has not run, while the rest
 * dereference the field directly. The two update methods raise a per-row counter and delete the
 * row once it reaches three.
 */
package com.xiaomi.mgp.sdk.db;

import android.content.ContentValues;
import android.content.Context;

import com.xiaomi.mgp.sdk.db.base.BaseDBManagerOperation;
import com.xiaomi.mgp.sdk.db.base.DataBaseTypeEnum;
import com.xiaomi.mgp.sdk.db.helper.DatabaseTableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DBManagerOperation {
    /**
     * Set only by init and null until then, so every method here without a null check throws
     * NullPointerException if called earlier.
     */
    private static BaseDBManagerOperation sBaseDBManagerOperation;

    public static void deleteOrderRecord(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);

        sBaseDBManagerOperation.deleteAnd("mgp_order_table", map);
    }

    public static void deletePaySuccessRecordByOrderid(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);

        sBaseDBManagerOperation.deleteAnd("mgp_pay_table", map);
    }

    public static void deletePaySuccessRecordByOrderidNew(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);

        // Unlike the two delete methods above, this one silently skips the delete when init has
        // not run.
        if (sBaseDBManagerOperation != null) {
            sBaseDBManagerOperation.deleteAnd("mgp_order_table_new", map);
        }
    }

    public static void init(Context context) {
        // The application context is passed so the helper holds no reference to the caller's
        // Activity or other short-lived context.
        sBaseDBManagerOperation = BaseDBManagerOperation.getBaseDBManagerOperation(new DatabaseTableHelper(context.getApplicationContext()));
    }

    public static ArrayList<Map<String, String>> queryAllPayRecordByUserId(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        ArrayList<String> returnList = new ArrayList<>();
        returnList.add("user_id");
        returnList.add("order_id");
        returnList.add("channel_id");
        returnList.add("post_json");
        // Returns null rather than an empty list when init has not run, so callers must check for
        // null.
        return sBaseDBManagerOperation != null ? sBaseDBManagerOperation.allPrecisionFindByIdList("mgp_order_table_new", map, returnList) : null;
    }

    public static ArrayList<Map<String, String>> queryAllSendPaySuccessRecord() {
        ArrayList<String> returnList = new ArrayList<>();
        returnList.add("order_id");
        returnList.add("channel_id");
        returnList.add("post_json");
        returnList.add("try_count");
        // Asks for every row of mgp_pay_table with no filter, the rows that
        // updatePaySuccessRecordTryCount later counts up or removes.
        return sBaseDBManagerOperation.findByAll("mgp_pay_table", returnList);
    }

    public static void recordPaySuccess(String orderId, int paychannelId, JSONObject postjson) {
        ContentValues values;
        values = new ContentValues();
        values.put("order_id", orderId);
        values.put("channel_id", paychannelId);
        // postjson must not be null; it is stored as its JSON text.
        values.put("post_json", postjson.toString());
        // Starts at zero so a new row gets the three increments updatePaySuccessRecordTryCount
        // allows before it deletes the row.
        values.put("try_count", 0);
        sBaseDBManagerOperation.save("mgp_pay_table", values);
    }

    public static void recordPaySuccessNew(String userId ,String orderId, int paychannelId, JSONObject postjson) {
        ContentValues values;
        values = new ContentValues();
        values.put("user_id", userId);
        values.put("order_id", orderId);
        values.put("channel_id", paychannelId);
        values.put("post_json", postjson.toString());
        if (sBaseDBManagerOperation != null) {
            sBaseDBManagerOperation.save("mgp_order_table_new", values);
        }
    }

    public static void saveOrderCreated(String orderId, int statusCode) {
        ContentValues values;
        values = new ContentValues();
        values.put("order_id", orderId);
        values.put("order_state_code", statusCode);
        // Starts at zero; updateOrderRecord raises it on each call and deletes the row once it has
        // reached three.
        values.put("order_query_count", 0);
        sBaseDBManagerOperation.save("mgp_order_table", values);
    }

    public static void updateOrderRecord(String orderId, int statusCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        ArrayList<String> returnList = new ArrayList<>();
        returnList.add("order_id");
        returnList.add("order_state_code");
        returnList.add("order_query_count");

        for (Map<String, String> record : sBaseDBManagerOperation.allPrecisionFindByIdList("mgp_order_table", map, returnList)) {
            // Counts come back as text; parseInt throws NumberFormatException if the value is null
            // or not a number.
            int queryCount = Integer.parseInt(record.get("order_query_count"));
            String orderid = record.get("order_id");

            // Records queried three times already are dropped instead of counted up
            if (queryCount >= 3) {
                deleteOrderRecord(orderid);
            } else {
                // A row saved with count 0 goes to 1, 2 and 3 over three calls, and the fourth
                // call deletes it.
                queryCount++;
                ContentValues values;
                values = new ContentValues();
                // Uses the orderId argument, which matched the row's order_id in the query, so
                // addOrUpdate writes back to the same row and replaces its state code with
                // statusCode.
                values.put("order_id", orderId);
                values.put("order_state_code", statusCode);
                values.put("order_query_count", queryCount);
                sBaseDBManagerOperation.addOrUpdate("mgp_order_table", "order_id", values, DataBaseTypeEnum.STRING);
            }
        }
    }

    public static void updatePaySuccessRecordTryCount(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        ArrayList<String> returnList = new ArrayList<>();
        returnList.add("order_id");
        returnList.add("try_count");

        for (Map<String, String> record : sBaseDBManagerOperation.allPrecisionFindByIdList("mgp_pay_table", map, returnList)) {
            // Same text-to-int parse as in updateOrderRecord, with the same failure on null or
            // non-numeric values.
            int tryCount = Integer.parseInt(record.get("try_count"));
            String orderid = record.get("order_id");

            // Records tried three times already are dropped instead of counted up
            if (tryCount >= 3) {
                deletePaySuccessRecordByOrderid(orderid);
            } else {
                tryCount++;
                ContentValues values;
                values = new ContentValues();
                values.put("try_count", tryCount);
                // order_id is the key column given to addOrUpdate, so the row matched by the query
                // gets the new try_count.
                values.put("order_id", orderId);
                sBaseDBManagerOperation.addOrUpdate("mgp_pay_table", "order_id", values, DataBaseTypeEnum.STRING);
            }
        }
    }
}
