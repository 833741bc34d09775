/*
 * Converts an ARGB_8888 bitmap into a flat byte array in r, g, b, a order, reading all pixels row
 * by row with getPixels and unpacking each packed int color into four bytes.
 */
package app.log;

import android.graphics.Bitmap;

/**
 * Android 图片数据的工具类
 */
public class BitmapConverter {

    /**
     * 色彩空间转换
     *
     * @param bitmap 图片bitmap
     * @return 按 r、g、b、a 顺序排列的字节
     */
    public static byte[] toArgbBytes(Bitmap bitmap) {
        // Any other config is rejected before anything is read, so the four-bytes-per-pixel layout
        // always holds.
        if (!(bitmap.getConfig() == Bitmap.Config.ARGB_8888)) {
            throw new IllegalArgumentException("Bitmap must be in ARGB_8888 format");
        }
        int pixels = bitmap.getWidth() * bitmap.getHeight();
        int[] colors = new int[pixels];
        // Four bytes per pixel, so a 2x3 bitmap gives a 24-byte array.
        byte[] argb = new byte[pixels * 4];
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int outIndex = 0;
        for (int color : colors) {
            // uint8_t r
            argb[outIndex++] = (byte) ((color >> 16) & 0xFF);
            // uint8_t g
            argb[outIndex++] = (byte) ((color >> 8) & 0xFF);
            // uint8_t b
            argb[outIndex++] = (byte) ((color) & 0xFF);
            // uint8_t a
            argb[outIndex++] = (byte) ((color >> 24) & 0xFF);
        }
        return argb;
    }
}
