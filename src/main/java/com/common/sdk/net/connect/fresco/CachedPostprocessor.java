/*
 * Scales each decoded image to a fixed width and height in Fresco's postprocessing step. Its cache
 * key joins url and size, so the same source at two sizes gives two separate entries.
 */
package com.common.sdk.net.connect.fresco;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 把图片缩放到给定宽高的后处理器；结果以 url 和宽高为键放进内存缓存，同一尺寸不再重复处理
 */
public class CachedPostprocessor extends BasePostprocessor {
    private final int width;
    private final int height;
    private final String url;

    public CachedPostprocessor(int width, int height, Uri uri) {
        // A null Uri becomes the text "null" in the key.
        this(width, height, String.valueOf(uri));
    }

    public CachedPostprocessor(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    @Override
    public String getName() {
        return "CachedPostprocessor";
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        // Aspect ratio is not kept: a 400x300 source scaled to 100x100 comes out stretched to
        // 100x100. The true flag turns on bilinear filtering.
        return bitmapFactory.createScaledBitmap(sourceBitmap, width, height, true);
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Example: url "a.jpg" at 200x100 gives the key "a.jpg_200x100".
        return new SimpleCacheKey(url + "_" + width + "x" + height);
    }
}
