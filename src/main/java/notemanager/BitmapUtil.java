/*
 * Static helpers for decoding, resizing and composing bitmaps for notes, with no shared state
 * between calls. createNoteBitmapWithStatusBar and createNoteBitmapWithNavBar only pick offsets
 * and hand off to createFramedNoteBitmap. That method decodes through decodeLimitedSizeBitmap and
 * then wraps the bitmap in a BitmapItemVariant with scale and move operations. cropToStandardRatio
 * caps its output at 1500x1125 and falls back on scaleToFit. replenishEdgeBitmap places a picture
 * on a padded 4:3 page laid out by computeReplenishEdge. createStaticFrameBytes letterboxes a
 * drawable into a surface-sized buffer using createStaticFrameRect.
 */
package notemanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication;
import com.sohu.sohuvideo.assistant.util.FileUtils;

import app.log.AppLog;
import app.log.BitmapConverter;
import app.util.ViewUtil;
import note.drawing.BitmapItemVariant;
import note.drawing.Operation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 将assets中的图片复制到指定路径，宽高都大于0时缩放到该尺寸并保存为PNG
     */
    public static boolean copyAssetToFile(Context context, String assetsFileName, String saveFilePath, int width, int height) {
        AppLog.logDebug("BitmapUtil", "copyAssetsPictureToStorage assetsFileName = " + assetsFileName  + " ,saveFilePath = " + saveFilePath	+ " ,width = " + width + " ,height = " + height);
        InputStream isAssetsFile = null;
        Bitmap bitmapAssetsFile = null;
        Bitmap bitmapScaledFile = null;
        FileOutputStream outputStreamSaveFile = null;
        try {
            // The asset stream is opened before the target is touched, so a missing asset fails
            // with an IOException and leaves any existing file in place.
            isAssetsFile = context.getAssets().open(assetsFileName);
            FileUtils.mkdirsForParent(saveFilePath);
            File fileSave = new File(saveFilePath);
            // The old file is removed first so the new content fully replaces it.
            if(fileSave.exists() && fileSave.isFile()){
                AppLog.logDebug("BitmapUtil", "copyAssetsPictureToStorage file exists ,delete");
                fileSave.delete();
            }
            outputStreamSaveFile = new FileOutputStream(fileSave);
            // If either size is zero or negative, the asset bytes are copied unchanged. Otherwise
            // the image is stretched to exactly width x height, without keeping its aspect ratio,
            // and re-encoded as PNG.
            if(width <= 0 || height <= 0){
                AppLog.logDebug("BitmapUtil", "copyAssetsPictureToStorage no scale ,copy");
                FileUtils.instance.copyStream(isAssetsFile, outputStreamSaveFile);
            }else{
                bitmapAssetsFile = BitmapFactory.decodeStream(isAssetsFile);
                bitmapScaledFile = Bitmap.createScaledBitmap(bitmapAssetsFile, width, height, true);
                AppLog.logDebug("BitmapUtil", "copyAssetsPictureToStorage scale ,copy");
                bitmapScaledFile.compress(Bitmap.CompressFormat.PNG, 100,outputStreamSaveFile);
            }
            // The result is false only when an IOException is thrown; other exceptions are not
            // caught here.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.logError("BitmapUtil", "copyAssetsPictureToStorage", e);
            return false;
        } finally {
            if(isAssetsFile != null){
                try {
                    isAssetsFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(outputStreamSaveFile != null){
                try {
                    outputStreamSaveFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(bitmapAssetsFile != null){
                bitmapAssetsFile.recycle();
            }

            if(bitmapScaledFile != null){
                bitmapScaledFile.recycle();
            }
        }
    }



    /**
     * Decodes a file with one integer sample size so that both sides stay at or above the request.
     * Example: a 4000x3000 file with a 1000x1000 request gives min(4, 3) = 3. reqWidth and
     * reqHeight must be non-zero, because they are used as integer divisors.
     */
    public final static Bitmap decodeScaledBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; it returns no
        // pixels.
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight);
        if (inSampleSize > 1) {
            options.inSampleSize = inSampleSize;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }


    /**
     * 创建带状态栏，导航栏偏移的bitmap
     */
    public static BitmapItemVariant createFramedNoteBitmap(NoteFileType noteType, String filePath, int width, int height, int statusBardiff, int xdiff, int ydiff) {
        // Returns null if the file is missing, if decoding fails, or if any exception is thrown
        // while building the item.
        if (FileUtils.isExistingFilePath(filePath) == false) {
            AppLog.logDebug("BitmapUtil", "createCBitmap: file no found ,filePath = +" + filePath);
            return null;
        }

        AppLog.logDebug("BitmapUtil", "createCBitmap: filePath = " + filePath + ",viewWidth = " + width + ",viewHeight = "+ height);

        try {
            Bitmap src = decodeLimitedSizeBitmap(filePath);
            if (src == null) {
                AppLog.logDebug("BitmapUtil", "createCBitmap: bitmap decode failed");
                return null;
            }

            // Each operation is both added to the item and applied at once, so the item's
            // operation list matches the transforms already applied to it.
            BitmapItemVariant bitmapItem = new BitmapItemVariant(filePath, src, 0, 0);
            //将便签图片是缩放到视图大小，但是存在状态栏的偏移，还是屏幕的大小
            Operation scale = bitmapItem.createOperationFor(noteType, width - xdiff, height
                    - ydiff, statusBardiff);
            bitmapItem.addOperation(scale);
            bitmapItem.applyOperation(scale);

            //有偏移时追加平移操作
            if (xdiff != 0 || ydiff != 0) {
                Operation move = new Operation();
                move.translate(xdiff, ydiff);
                bitmapItem.addOperation(move);
                bitmapItem.applyOperation(move);
            }

            return bitmapItem;
        } catch (Exception e) {
            AppLog.logError("BitmapUtil", e);
            return null;
        }
    }


    /**
     * 创建带状态栏偏移的Bitmap
     */
    public static BitmapItemVariant createNoteBitmapWithStatusBar(NoteFileType noteType, String filePath, int width, int height) {
        // The status bar height comes from a dimension resource and is passed as statusBardiff,
        // with no x or y shift.
        Resources resources = SohuAssistantApplication.getInstance().getApplicationContext().getResources();
        int statusBarHeight = resources.getDimensionPixelSize(R.dimen.statusbar_height_default);
        return createFramedNoteBitmap(noteType, filePath, width, height, statusBarHeight, 0, 0);
    }


    /**
     * 创建带底部导航栏偏移的Bitmap
     */
    public static BitmapItemVariant createNoteBitmapWithNavBar(Resources resources, NoteFileType noteType, String filePath, int width, int height){
        // The pixel size from ViewUtil becomes ydiff: the image is scaled to height minus that
        // value and then moved down by it.
        return createFramedNoteBitmap(noteType, filePath, width, height, 0, 0, ViewUtil.getResourcePixelSize(resources));
    }


    /**
     * 按输入宽高比裁剪图片，并限制在1500x1125以内
     */
    public static Bitmap cropToStandardRatio(Bitmap bmp, int inputWidth, int inputHeight) {
        if(bmp == null || bmp.isRecycled()) {
            AppLog.logWarn("BitmapUtil", "crop bitmap is null or recycled");
            return null;
        }

        if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0 || inputWidth <= 0 || inputHeight <= 0) {
            AppLog.logDebug("BitmapUtil", "crop size is wrong，bitmapSize = " + bmp.getWidth() + "," + bmp.getHeight() +
                    ",inputSize = " + inputWidth + "," + inputHeight);
            return null;
        }

        // Both ratios are height over width. A difference of 0.01 or less counts as the same
        // shape, and then the bitmap is only scaled down to fit 1500x1125. In that case it may be
        // returned as the same instance.
        float imgRatio = 1.0f * inputHeight / inputWidth;
        float bmpRatio = 1.0F * bmp.getHeight() / bmp.getWidth();
        Bitmap resultBmp;
        if (Math.abs(bmpRatio - imgRatio) <= 0.01f) {
            resultBmp = scaleToFit(bmp,
                    1500, 1125);
        } else if (imgRatio > bmpRatio) {//目标比例更高，裁剪宽度
            // The crop width is the bitmap height divided by the target ratio, centred
            // horizontally. Example: a 4000x3000 bitmap with a 1:1 target gives newWidth 3000 and
            // a left edge at 500. The scale is min(1500/3000, 1125/3000) = 0.375, so the result is
            // 1125x1125.
            int newWidth = (int) (bmp.getHeight() / imgRatio);
            float img2this= 1500 / (float)newWidth;
            float this2img = 1125 / (float)bmp.getHeight();
            float scaleRatio = Math.min(img2this, this2img);
            // A matrix is used only to shrink. When the crop already fits inside 1500x1125, it is
            // returned at its own size.
            if (scaleRatio < 1.0f) {
                Matrix matrix = new Matrix();
                matrix.setScale(scaleRatio, scaleRatio);
                resultBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - newWidth) / 2, 0, newWidth, bmp.getHeight(), matrix, false);
            } else {
                resultBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - newWidth) / 2, 0, newWidth, bmp.getHeight());
            }
        } else { //目标比例更宽，裁剪高度
            // The crop height is the bitmap width times the target ratio, centred vertically.
            // Example: a 3000x4000 bitmap with a 4:3 input gives ratio 0.75, so newHeight is 2250
            // and the top is at 875. The scale is min(0.5, 0.5), which gives 1500x1125.
            int newHeight = (int) (bmp.getWidth() * imgRatio);
            float img2this= 1500 / (float) bmp.getWidth();
            float this2img = 1125 / (float) newHeight;
            float scaleRatio = Math.min(img2this, this2img);
            if (scaleRatio < 1.0f) {
                Matrix matrix = new Matrix();
                matrix.setScale(scaleRatio, scaleRatio);
                resultBmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - newHeight) / 2, bmp.getWidth(), newHeight, matrix, false);
            } else {
                resultBmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - newHeight) / 2, bmp.getWidth(), newHeight);
            }
        }
        return resultBmp;
    }


   /**
    * Fits the image inside the background while keeping its aspect ratio, and centres it on the
    * other axis. scaleWidth holds the image's width/height aspect and scaleHeight holds the
    * background's.
    */
   public static Rect createStaticFrameRect(int imgWidth, int imgHeight, int bgWidth, int bgHeight){
       Rect dst = new Rect();
       float scaleWidth = 1.0f * imgWidth / imgHeight;
       float scaleHeight = 1.0f * bgWidth * 1.0f / bgHeight;

       AppLog.logInfo("BitmapUtil", "createStaticFrameData: width=" + imgWidth + "，height="
               + imgHeight + ",bgWidth=" + bgWidth + ",bgHeight=" + bgHeight);
       AppLog.logInfo("BitmapUtil", "createStaticFrameData: aspect=" + scaleWidth + "，bgAspect=" + scaleHeight);


       // A relatively wider image fills the full width and is letterboxed top and bottom. Example:
       // a 1920x1080 image on 1080x1920 gives scale 0.5625 and height 607. The offset is
       // (1920-607)/2 = 656, so the rect is (0,656,1080,1263).
       if(scaleWidth > scaleHeight) {
           float scale = 1.0f * bgWidth / imgWidth;
           int fixedHeight = (int) (imgHeight * scale);
           int offsetY = (bgHeight - fixedHeight) / 2;
           dst.set(0, offsetY, bgWidth, offsetY + fixedHeight);
           AppLog.logInfo("BitmapUtil", "createStaticFrameData: scaleWidth=" + scale + "，fixedHeight="
                   + fixedHeight);
           AppLog.logInfo("BitmapUtil", "createStaticFrameData: 1" + " dst =" + dst);
       }else{
            // A relatively taller or equal image fills the full height, and its width is centred
            // horizontally.
            float scale = 1.0f * bgHeight / imgHeight;
            int fixedWidth = (int) (imgWidth * scale);
            int offsetX = (bgWidth - fixedWidth) / 2;
            dst.set(offsetX, 0, offsetX + fixedWidth, bgHeight);
            AppLog.logInfo("BitmapUtil", "createStaticFrameData: scaleHeight=" + scale + "，fixedWidth="
                    + fixedWidth);
           AppLog.logInfo("BitmapUtil", "createStaticFrameData: 2" + " dst =" + dst);
       }

       return dst;
   }


    /**
     * The decode is limited to about 49,000,000 pixels (7000x7000) by taking the square root of
     * the pixel ratio and rounding it up to an integer sample size. Example: a 10000x9800 image
     * has a ratio of about 1.41, so the sample size is 2.
     */
    public static Bitmap decodeLimitedSizeBitmap(String dataPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap retBitmap = BitmapFactory.decodeFile(dataPath, options);

        long originSize = (long) (options.outWidth * options.outHeight);// 原像素数

        double ratio = Math.sqrt(originSize * 1.0F / 4.9E07F);// 和标准像素数(7000x7000)的边长比率

        LogUtils.d("BitmapUtil", "getLimitedSizeBitmap 图片新信息，width = " + options.outWidth + ",height = " + options.outHeight + ",path = " + dataPath);

        if (ratio > 1) {
			 // 缩小尺寸
            int inSampleSize = (int) Math.ceil(ratio);
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            LogUtils.d("BitmapUtil", "getLimitedSizeBitmap 图片尺长过大，width = " + options.outWidth + ",height = " + options.outHeight
                    + ",ratio = " + ratio + ",inSampleSize = " + options.inSampleSize);
            retBitmap = BitmapFactory.decodeFile(dataPath, options);
            LogUtils.d("BitmapUtil", "getLimitedSizeBitmap 图片缩小后,Width = " + retBitmap.getWidth() + ",Height = " + retBitmap.getHeight());

        }
        else {
            //直接返回
            retBitmap = BitmapFactory.decodeFile(dataPath);
        }

        return retBitmap;
    }

    /**
     * Lays out a 4:3 page and the picture's bounds on it. Images larger than 1500x1125 on either
     * side keep the default 1500x1125 page.
     */
    public static PageRect computeReplenishEdge(int Width, int Height, boolean selectAll) {
        int replenishWidth = 1500;
        int replenishHeight = 1125;
        float NORMALSCALERATIO = 4.0F / 3.0F;
        float SIZE_SCA = 0.85f;

        if(Width <= replenishWidth && Height <= replenishHeight) {
            float photoScale = 1.0F * Width / Height;
            // Pictures wider than 4:3 keep their width, and the page height is derived from it.
            // Example: 800x400 gives an 800x600 page. Narrower pictures keep their height and get
            // width height*4/3. Example: 600x800 gives a 1066x800 page.
            if(photoScale > NORMALSCALERATIO) {
                replenishWidth = Width;
                replenishHeight = (int)(replenishWidth / NORMALSCALERATIO);
                if(replenishHeight > 1125) {
                    replenishWidth = (int)(Width * (1.0F * 1125 / replenishHeight));
                    replenishHeight = 1125;
                }
            } else {
                replenishWidth = (int)(Height * NORMALSCALERATIO);
                if(replenishWidth > 1500) {
                    replenishHeight = (int)(Height * (1.0F * 1500 / replenishWidth));
                    replenishWidth = 1500;
                } else {
                    replenishHeight = Height;
                }
            }
        }

        AppLog.logDebug("BitmapUtil", "replenishEdge width = " + replenishWidth + " ,height = " + replenishHeight);

        Rect dst = new Rect();
        int targetHeight = 0;
        int targetWidth = 0;
        int left = 0;
        float photoScale = 1.0F * Width / Height;
        // The picture's bounds always end at the bottom edge of the page. For a wide picture with
        // selectAll, it takes 85% of the page width, centred. Example: 800x400 gives
        // (60,260,740,600). Without selectAll it spans the full width, which gives
        // (0,200,800,600).
        if(photoScale > NORMALSCALERATIO) {
            if(selectAll) {
                targetWidth = (int)((float)replenishWidth * SIZE_SCA);
                left = (replenishWidth - targetWidth) / 2;
                targetHeight = (int)((float)targetWidth / photoScale);
                dst.set(left, replenishHeight - targetHeight, left + targetWidth, replenishHeight);
            } else {
                targetHeight = (int)((float)Height * (1.0F * replenishWidth / Width));
                dst.set(0, replenishHeight - targetHeight, replenishWidth, replenishHeight);
            }
        } else {
            // Narrow pictures take 85% of the page height and are centred horizontally. Example:
            // 600x800 on a 1066x800 page gives a height of 680 and a width of 510, so the bounds
            // are (278,120,788,800).
            targetHeight = (int)((float)replenishHeight * SIZE_SCA);
            targetWidth = (int)((float)targetHeight * photoScale);
            left = (replenishWidth - targetWidth) / 2;
            dst.set(left, replenishHeight - targetHeight, left + targetWidth, replenishHeight);
        }

        PageRect pageRect = new PageRect();
        pageRect.width = replenishWidth;
        pageRect.height = replenishHeight;
        pageRect.bounds.set(dst);
        return pageRect;
    }


    /**
     * 创建静态画面显示元数据
     *
     * @param surfaceWidth 画面宽度
     * @param surfaceHeight 画面高度
     */
    public static byte[] createStaticFrameBytes(Resources res, int drawableId, int surfaceWidth, int surfaceHeight, int backgroundColor) {
        //只读取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, drawableId, options);
        int xsize = options.outWidth;
        int ysize = options.outHeight;

        //如果图片大小正好和画面大小一样，则无需做动态缩放
        if (xsize == surfaceWidth && ysize == surfaceHeight) {
            Bitmap src = BitmapFactory.decodeResource(res, drawableId);
            byte[] bytes = BitmapConverter.toArgbBytes(src);
            src.recycle();
            return bytes;
        }

        //计算宽高的缩放比率
        float scaleWidth = 1.0f * xsize / surfaceWidth;
        float scaleHeight = 1.0f * ysize / surfaceHeight;

        //采样率,小数部分超过0.8时向上取整，否则向下取整
        int sWidth = (int)scaleWidth;
        int sHeight = (int)scaleHeight;
        sWidth = scaleWidth - 0.8 > sWidth ? (int)Math.ceil(scaleWidth) : (int)Math.floor(scaleWidth);
        sHeight = scaleHeight - 0.8 > sHeight ? (int)Math.ceil(scaleHeight) : (int)Math.floor(scaleHeight);

        //固定采样率
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;

        AppLog.logDebug("BitmapUtil", "createStaticFrameData: outSize=" + options.outWidth + "," + options.outHeight);
        AppLog.logDebug("BitmapUtil", "createStaticFrameData: scaleWidth=" + scaleWidth + ",scaleHeight" + scaleHeight);
        AppLog.logDebug("BitmapUtil", "createStaticFrameData: sampleWidth=" + sWidth + ",sampleHeight" + sHeight);
        AppLog.logDebug("BitmapUtil", "createStaticFrameData: inSampleSize=" + options.inSampleSize);


        //图片
        Bitmap src = BitmapFactory.decodeResource(res, drawableId, options);

        //和surfaceView一样大小的bitmap
        Bitmap dest = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        //画布背景色
        canvas.drawColor(backgroundColor);

        //按照长宽比率进行缩放，居中显示
        Rect r1 = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect dst = createStaticFrameRect(src.getWidth(), src.getHeight(), surfaceWidth, surfaceHeight);
        AppLog.logDebug("BitmapUtil", "createStaticFrameData: dst=" + dst);
        canvas.drawBitmap(src, r1, dst, null);

        //转换成字节数据返回
        byte[] bytes = BitmapConverter.toArgbBytes(dest);
        // Both bitmaps are recycled only after the byte array has been produced, so the returned
        // bytes outlive them.
        src.recycle();
        dest.recycle();
        return bytes;
    }


    // ********************************* 铺成新画布的Bitmap *****************************************
    /**
     * 将图片绘制到补边后的新画布上，并返回新的bitmap
     *
     * @param bmp       源图片
     * @param selectAll 是否按整体宽度缩放
     */
    public static Bitmap replenishEdgeBitmap(Bitmap bmp, boolean selectAll)
    {
        // The new bitmap has the page size from computeReplenishEdge. The source bitmap is not
        // recycled here and still belongs to the caller.
        PageRect pageRect = computeReplenishEdge(bmp.getWidth(), bmp.getHeight(), selectAll);
        Bitmap replenishBitmap = Bitmap.createBitmap(pageRect.width, pageRect.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(replenishBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Layers from back to front: a light grey page, then a white band from the top of the
        // picture's bounds to the bottom edge across the full width, then the picture scaled into
        // its bounds.
        canvas.drawColor(Color.parseColor("#FFe3e3e3"));
        canvas.drawRect(0, pageRect.bounds.top, pageRect.width, pageRect.height, paint);
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), pageRect.bounds , null);
        canvas.save();
        return replenishBitmap;
    }


    /**
     * 图片按比例缩放到尺寸内
     */
    public static Bitmap scaleToFit(Bitmap bmp, int newWidth, int newHeight) {
        // A bitmap that already fits is returned as the same instance, so a caller must not
        // recycle both the argument and the result in that case.
        if(bmp.getWidth() <= newWidth && bmp.getHeight() <= newHeight) {
            return bmp;
        }

        float scale1 = 1.0f * newWidth / bmp.getWidth();
        float scale2 = 1.0f * newHeight / bmp.getHeight();
        // The smaller scale keeps the aspect ratio inside both limits. Example: 3000x2000 into
        // 1500x1125 gives min(0.5, 0.5625) = 0.5, so the result is 1500x1000.
        float scale = Math.min(scale1, scale2);
        return Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * scale), (int)(bmp.getHeight() * scale), true);
    }

}
