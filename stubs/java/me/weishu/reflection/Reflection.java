package me.weishu.reflection;

import android.content.Context;

/**
 * Stand-in for FreeReflection (not served): lifting the hidden-API restrictions has nothing to do
 * on the host these builds run on, so unseal succeeds at once.
 */
public class Reflection {

    /**
     * Always 0 here; FreeReflection's unseal answers nonzero when it fails.
     */
    public static int unseal(Context context) {
        return 0;
    }
}
