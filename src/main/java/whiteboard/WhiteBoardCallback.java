package whiteboard;

import android.graphics.Bitmap;

import app.drawboard.VisibleAreaSource;

/**
 * Events of a whiteboard: its size, mode and visible position, its first and later draws, page
 * changes, and images or backgrounds added or removed.
 */
public interface WhiteBoardCallback {

    void onWhiteBoardSizeChanged(int width, int height);

    void onWhiteBoardModeChanged(int lastMode, int mode);

    void onWhiteBoardPositionChanged(float left, float top, float right, float bottom, int drawnWidth, int drawnHeight);

    void onFirstDrawFinished();

    void onDrawFinished(VisibleAreaSource source);

    void onPageFirstDrawFinished(int pageIndex);

    void onPageChanged(VisibleAreaSource source, int pageIndex, int oldPageIndex, Bitmap snapshot);

    void onImageOrBackgroundChange(int imageCount, boolean hasBackground);
}
