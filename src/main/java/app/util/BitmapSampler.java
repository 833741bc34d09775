/*
 * Decodes a drawable resource in two passes. A bounds-only pass reads the image size, then the
 * real decode uses a power-of-two sample size chosen from that size.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸采样解码资源图片
 */
public class BitmapSampler {

    /**
     * @param options   解码参数，为 null 时新建
     * @param reqWidth  目标宽，0 表示不限
     * @param reqHeight 目标高，0 表示不限
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, BitmapFactory.Options options,
                                               int reqWidth, int reqHeight) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        if (reqWidth > 0 || reqHeight > 0) {
            // The caller's options object is changed in place and keeps the inSampleSize set here.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            int sampleSize = 1;
            // The size doubles while halving once more would still keep every requested side at or
            // above its target. For 4000x3000 with reqWidth 900 and reqHeight 0: 4000/2 = 2000 and
            // 4000/4 = 1000 pass, 4000/8 = 500 fails, so the sample size is 4.
            while ((reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                    && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
