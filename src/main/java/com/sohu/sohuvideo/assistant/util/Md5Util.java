/*
 * Computes lowercase hex MD5 digests of text, byte arrays, streams and files. Text hashing encodes
 * with a chosen charset (GBK for the two wrappers) and pads each byte to two hex digits by hand,
 * while the byte, stream and file paths share newDigest and hex. File hashing opens the file,
 * hands it to md5OfStream and closes it afterwards. Failures are reported differently: md5 gives
 * an empty string, while the stream and file methods give null.
 */
package com.sohu.sohuvideo.assistant.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Null or empty text comes back unchanged rather than hashed. Any exception, including an
     * unknown charset name, yields an empty string.
     */
    public static String md5(String text, String charsetName) {
        if (text == null || text.length() == 0) {
            return text;
        }
        StringBuffer digestHexStr = new StringBuffer();
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            alg.update(text.getBytes(charsetName));
            byte[] digest = alg.digest();

            for (int i = 0; i < digest.length; i++) {
                // Values below 0x10 need a leading zero so every byte takes two characters: 0x0A
                // becomes "0a", while 0xAB goes through the else branch as "ab".
                if ((digest[i] & 0xFF) < 0x10) {
                    String hex = "0" + Integer.toHexString((digest[i] & 0xFF));
                    digestHexStr.append(hex);
                } else {
                    digestHexStr.append(Integer.toHexString((digest[i] & 0xFF)));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return digestHexStr.toString();
    }

    public static String md5Gbk(String text) {
        return md5(text, "GBK");
    }

    /**
     * Same as md5Gbk, so the text is encoded as GBK before hashing.
     */
    public static String md5Text(String message) {
        return md5Gbk(message);
    }

    public static String md5OfBytes(byte[] bytes) {
        return hex(newDigest().digest(bytes));
    }

    /**
     * Reads the stream to its end (it is left open); null when reading fails.
     */
    public static String md5OfStream(InputStream in) {
        MessageDigest alg = newDigest();
        // The stream is read in 8 KB chunks, and only the n bytes actually read are fed to the
        // digest.
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                alg.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(alg.digest());
    }

    /**
     * Null when the file cannot be read.
     */
    public static String md5OfFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return md5OfStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Turns the checked exception into an unchecked one, so callers need no try block.
     */
    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The & 0xFF maps negative bytes to 0..255 and %02x pads them, so -1 becomes "ff" and
            // 5 becomes "05".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
