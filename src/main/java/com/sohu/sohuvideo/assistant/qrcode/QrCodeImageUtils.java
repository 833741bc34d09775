/*
 * Reads a picture file in two passes, bounds first and then a sampled-down bitmap. It copies the
 * pixels and runs ZXing's QR reader over them with UTF-8 as the character set, adding TRY_HARDER
 * when asked.
 */
package com.sohu.sohuvideo.assistant.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import scan.ScanResult;

/**
 * Decodes a QR code from a picture file.
 */
public final class QrCodeImageUtils {

    // Pictures are sampled down to about this size on their longer side before decoding.
    private static final int MAX_SIDE = 1024;

    private QrCodeImageUtils() {
    }

    /**
     * @return the decoded code, or null when the file is no picture or holds no code
     */
    public static ScanResult decodeQrFromFile(String path, boolean tryHarder) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: no pixels are allocated, and only outWidth and outHeight are filled.
        // They stay -1 for an unreadable file, so side is not positive.
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved side would still be at least MAX_SIDE. For a
        // 4000-pixel side: 4000/2 = 2000 ≥ 1024 gives 2, then 4000/4 = 1000 stops, so the picture
        // decodes at 2000.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are copied out first, so the bitmap can be freed before decoding.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            return new ScanResult(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints));
        } catch (ReaderException e) {
            // A picture without a readable QR code ends here with a null result.
            return null;
        }
    }
}
