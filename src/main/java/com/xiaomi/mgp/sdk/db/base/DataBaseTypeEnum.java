/*
 * Lists the kinds of key column addOrUpdate can be told about; only text keys exist.
 */
package com.xiaomi.mgp.sdk.db.base;

/** The type of a table's key column. */
public enum DataBaseTypeEnum {
    STRING
}
