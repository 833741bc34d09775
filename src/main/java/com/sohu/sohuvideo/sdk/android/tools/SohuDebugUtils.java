package com.sohu.sohuvideo.sdk.android.tools;

import android.util.Log;

/**
 * 调试信息：按标签记入日志
 */
public class SohuDebugUtils {
    public static void addPostMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}
