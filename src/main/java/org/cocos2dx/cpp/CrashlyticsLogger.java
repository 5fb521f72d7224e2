/*
 * Both logging calls take a message, or a key and data, and do nothing with them.
 */
package org.cocos2dx.cpp;

public class CrashlyticsLogger {
    public static void logToCrashlytics(String msg) {}

    public static void addDataToCrashlytics(String key, String data) {}
}
