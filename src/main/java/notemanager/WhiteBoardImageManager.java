/*
 * Keeps a short history of whiteboard snapshots: addSnapshot wraps a bitmap made from the input,
 * with its matrix and timestamp, and then trims the history. A snapshot dropped while still in use
 * is parked in recycled and freed by a later trim once it is no longer in use. history and
 * recycled are static, so every instance, the singleton included, shares them.
 */
package notemanager;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import app.log.AppLog;
import notedata.CachedBitmap;

/**
 * 记录白板编辑的快照 Bitmap，history 超过2张时去除最旧的一张
 */
public class WhiteBoardImageManager {

    public static class InstanceHolder {
        public static final WhiteBoardImageManager INSTANCE = new WhiteBoardImageManager();

        public static WhiteBoardImageManager getInstance() {
            return INSTANCE;
        }
    }

    public static WhiteBoardImageManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public WhiteBoardImageManager() {

    }

    public static LinkedList<CachedBitmap> history = new LinkedList<>();
    public static ArrayList<CachedBitmap> recycled = new ArrayList<>();

    /**
     * 将 history 的 Bitmap 数量保留在两张之内
     */
    public final void trimHistory() {
        // One entry is removed per call, and addSnapshot adds one before each trim, so history
        // settles at two: a third add raises the size to 3 and pop, taking the head, which is the
        // oldest, brings it back to 2.
        if (history.size() > 2) {
            // 移除最旧的快照
            CachedBitmap bitmap = history.pop();
            if (!bitmap.isInUse()) {
                bitmap.recycle();
            } else {    // bitmap 仍在使用中，等用完再回收
                recycled.add(bitmap);
            }
        }
        // Runs on every trim, even when nothing was popped, so parked bitmaps are freed by the
        // first later add that finds them unused.
        clearRecycled();
    }

    /**
     * 添加一张 Bitmap 作为白板的编辑快照
     */
    public void addSnapshot(final Bitmap image, final Matrix matrix) {
        // Null or recycled images are ignored, since createBitmap throws when reading a recycled
        // bitmap.
        if (image == null || image.isRecycled()) return;

        // createBitmap returns an immutable bitmap, which may be the source object itself when the
        // source is already immutable.
        Bitmap temp = Bitmap.createBitmap(image);
        CachedBitmap cb = new CachedBitmap(temp, matrix);
        cb.setTimestamp(System.currentTimeMillis());
        history.add(cb);
        trimHistory();
    }


    /**
     * Recycles every bitmap in both lists regardless of isInUse, then empties both lists.
     */
    public void release() {
        CachedBitmap bitmap;
        for (CachedBitmap cachedBitmap : history) {
            bitmap = cachedBitmap;
            bitmap.recycle();
        }
        history.clear();

        for (CachedBitmap cachedBitmap : recycled) {
            bitmap = cachedBitmap;
            bitmap.recycle();
        }
        recycled.clear();

        AppLog.logDebugTagged("WhiteBoardImageManager", "release");
    }


    // 清除已没人使用的历史bitmap
    public final void clearRecycled() {
        if (recycled.isEmpty()) return;

        CachedBitmap bitmap;
        Iterator<CachedBitmap> it = recycled.iterator();
        while (it.hasNext()) {
            bitmap = it.next();
            // Null entries are skipped and stay in the list.
            if (bitmap == null) continue;
            if (!bitmap.isInUse()) {
                bitmap.recycle();
                it.remove();
            }
        }
    }

    public CachedBitmap getLatest() {
        // The newest snapshot is at the tail because addSnapshot appends; an empty history makes
        // getLast throw NoSuchElementException.
        return history.getLast();
    }

}
