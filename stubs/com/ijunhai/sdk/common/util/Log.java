// Stand-in for the channel SDK's logger, which can't be had here: it hands each line on to
// android.util.Log under one tag.
package com.ijunhai.sdk.common.util;

public class Log {

    public static final String TAG = "junhai";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
