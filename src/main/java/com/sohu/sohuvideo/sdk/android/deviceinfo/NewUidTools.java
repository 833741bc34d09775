/*
 * Checks whether a device id string is a UUID in canonical form.
 */
package com.sohu.sohuvideo.sdk.android.deviceinfo;

import java.util.UUID;

/**
 * 设备id（UUID形式）的检查
 */
public class NewUidTools {

    /**
     * uid 是一个 UUID 时可用
     */
    public static boolean isUidAvailable(String uid) {
        if (uid == null) {
            return false;
        }
        try {
            // Round-tripping rejects strings that parse but are not canonical, such as ones with
            // short groups; case is ignored, so upper-case UUIDs pass.
            return UUID.fromString(uid).toString().equalsIgnoreCase(uid);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
