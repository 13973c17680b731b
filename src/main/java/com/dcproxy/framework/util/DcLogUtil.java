/*
 * Thin static wrappers over android.util.Log at debug, info and error levels.
 */
package com.dcproxy.framework.util;

import android.util.Log;

/**
 * The SDK's log, to android.util.Log.
 */
public class DcLogUtil {
    /**
     * Used only by the one-argument e, for callers that give no tag.
     */
    private static final String TAG = "DcProxy";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
