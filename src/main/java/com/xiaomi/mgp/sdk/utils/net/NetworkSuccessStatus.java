/*
 * The outcomes a network request can report.
 */
package com.xiaomi.mgp.sdk.utils.net;

public enum NetworkSuccessStatus {
    OK, NOT_OK, URL_NONE, IO_ERROR, NO_ANYMORE
}
