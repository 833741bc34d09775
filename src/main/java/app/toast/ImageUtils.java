/*
 * Scales a bitmap down, never up, so that one side matches the target, then crops the centered
 * region that has the target aspect ratio. Invalid input yields null, and an exact size match
 * returns the source itself. An OutOfMemoryError during scaling or cropping is logged and gives
 * null, since bitmap is still unset at that point.
 */
package app.toast;

import android.graphics.Bitmap;

import com.android.sohu.sdk.common.toolbox.LogUtils;

/**
 * Bitmap工具类
 */
public class ImageUtils {

    /**
     * 从src里面按照最小比例计算缩放后，然后根据width,height尺寸截取到公共区域中间部分
     */
    public static Bitmap centerCropBitmap(Bitmap src, int width, int height) {
        Bitmap bitmap = null;
        if (src == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        try {
            int bitmapWidth = src.getWidth();
            int bitmapHeight = src.getHeight();
            if (bitmapWidth == width && bitmapHeight == height) {
                return src;
            }
            // 根据原图选择算法是宽对齐还是高对齐
            int newScaleWidth = 0;
            int newScaleHeight = 0;
            // Cross-multiplying compares aspect ratios without division or rounding: equal
            // products mean source and target share a ratio, so only a downscale is needed.
            if (width * bitmapHeight == height * bitmapWidth) {
                // 说明比例一致不需要截取
                if (width < bitmapWidth) {
                    // 直接缩放到width*height
                    newScaleWidth = width;
                    newScaleHeight = height;
                }
            } else if (width * bitmapHeight > height * bitmapWidth) {
                // 宽对齐缩放
                if (width < bitmapWidth) {
                    // The target is relatively wider, so widths are matched and the extra height
                    // is cropped later; e.g. 1000x1000 to 200x100 gives width*bh = 200000 > 100000
                    // and scales to 200x200.
                    newScaleWidth = width;
                    newScaleHeight = (width * bitmapHeight) / bitmapWidth;
                }
            } else {
                // 高对齐缩放
                if (height < bitmapHeight) {
                    // The target is relatively taller, so heights are matched; e.g. 1000x500 to
                    // 100x100 gives 50000 < 100000 and scales to 200x100.
                    newScaleWidth = (height * bitmapWidth) / bitmapHeight;
                    newScaleHeight = height;
                }
            }

            Bitmap tmp = src;
            // Both sizes stay 0 when the target is not smaller than the source on the matched
            // side, so the source is cropped at its own size.
            if (newScaleWidth != 0 && newScaleHeight != 0) {
                tmp = Bitmap.createScaledBitmap(tmp, newScaleWidth, newScaleHeight, true);
            }
            if (tmp == null) {
                return null;
            }

            bitmapWidth = tmp.getWidth();
            bitmapHeight = tmp.getHeight();
            int newImageWidth = bitmapWidth;
            int newImageHeight = bitmapHeight;
            // Crop size is derived again from the scaled bitmap so the crop keeps the target
            // ratio; continuing 200x200 to 200x100, 20000 < 40000 gives newImageHeight =
            // 200*100/200 = 100.
            if (bitmapWidth * height < bitmapHeight * width) {
                // 缩放后的图比目标比例高，则根据目标比例，计算截取的高度
                newImageHeight = (bitmapWidth * height) / width;
            } else {
                // 缩放后的图比目标比例宽，则根据目标比例，计算截取的宽度
                newImageWidth = (bitmapHeight * width) / height;
            }

            int offsetX = 0;
            int offsetY = 0;
            if (newImageWidth != bitmapWidth || newImageHeight != bitmapHeight) {
                // Offsets center the crop; in the example, offsetY = (200 - 100) / 2 = 50 and
                // offsetX = 0.
                offsetX = (bitmapWidth - newImageWidth) / 2;
                offsetY = (bitmapHeight - newImageHeight) / 2;
            }

            // When both offsets are 0, which happens when the sizes differ by at most one pixel,
            // tmp is returned uncropped.
            if (offsetX != 0 || offsetY != 0) {
                // 然后大的话又截取中间一块
                bitmap = Bitmap.createBitmap(tmp, offsetX, offsetY, newImageWidth, newImageHeight);
            } else {
                return tmp;
            }
        } catch (OutOfMemoryError memoryError) {
            LogUtils.e("ImageUtils", "getCenterInBitmap OutOfMemoryError :", memoryError);
        }
        return bitmap;
    }
}
