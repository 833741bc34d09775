/*
 * Re-encodes the same bitmap into one reused buffer and keeps only the last attempt.
 */
package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 把位图压成 JPEG，逐步降低质量直到不超过给定字节数（质量降到 10 仍超出时返回质量 10 的结果）
 */
public class BitmapCompressor {

    public byte[] compressToSize(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps through 100, 90 and so on down to 10, so there are at most ten encodes.
        // For example, under a 200 KB limit, 300 KB at 100 and 180 KB at 90 stops at 90.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // The reset makes out.size() count only the latest encode.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
