package notedata;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A snapshot of the board with the matrix it was drawn with. Each getBitmap() hands the bitmap out
 * and marks it in use until the taker calls release(); recycle() frees the pixels.
 */
public class CachedBitmap {

    private final Bitmap bitmap;
    private final float[] matrixValue = new float[9];
    private int users;
    private long timestamp;

    public CachedBitmap(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        (matrix != null ? matrix : new Matrix()).getValues(matrixValue);
    }

    public synchronized Bitmap getBitmap() {
        users++;
        return bitmap;
    }

    public float[] getMatrixValue() {
        return matrixValue;
    }

    public synchronized void release() {
        if (users > 0) {
            users--;
        }
    }

    public synchronized boolean isInUse() {
        return users > 0;
    }

    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
