/*
 * Hashes the UTF-8 bytes of a string with the chosen CryptType's algorithm and returns the digest
 * as lowercase hex, two characters per byte.
 */
package com.sohu.sohuvideo.assistant.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 计算字符串的摘要，结果为小写十六进制
 */
public class HashEncrypt {

    public enum CryptType {
        /**
         * Each constant carries the algorithm name that is passed to MessageDigest.getInstance.
         */
        MD5("MD5");

        private final String algorithm;

        CryptType(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    public static String encrypt(CryptType type, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(type.algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps a negative byte from printing as a sign-extended int,
                // and %02x pads single digits so 0x0a stays "0a".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, gives an empty string instead of an exception.
            return "";
        }
    }
}
