// Stand-in for the SDK's native DCHelper (a JNI library, not served): the device key is the MD5 of a configured secret and the arguments.
package com.sohu.sohuvideo.sdk.android.jni;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DCHelper {
    /** The secret mixed into every key; a build or a test may set it with -Ddchelper.secret=... */
    private static final String SECRET = System.getProperty("dchelper.secret", "YOUR_DEVICE_KEY_SECRET");

    public static String getKey(Context context, int platform, int partner, String appVersion, String channel, String uid) {
        String source = SECRET + "|" + platform + "|" + partner + "|" + appVersion + "|" + channel + "|" + uid;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
