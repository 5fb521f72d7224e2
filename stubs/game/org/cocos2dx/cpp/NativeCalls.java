/*
 * Calls are kept as text such as name(a, b), and calls() hands back a copy.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game: the record of every native method that the Java side called,
 * with its arguments, in order.
 */
public class NativeCalls {

    private static final List<String> calls = new ArrayList<>();

    static synchronized void record(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String text = call.append(')').toString();
        System.out.println("native: " + text);
        calls.add(text);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
