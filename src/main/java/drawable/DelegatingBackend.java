/*
 * Forwards every FrameBackend call to a public, replaceable delegate. When the delegate is null,
 * queries return neutral values: 0 frames, loops or duration, -1 for indexes, and false from
 * drawFrame; setters are ignored.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;

/**
 * A delegating backend abstraction for delegate operations.
 */
public class DelegatingBackend<T extends FrameBackend> implements FrameBackend {
    /**
     * Read afresh on every call, so assigning a new delegate takes effect on the next call.
     */
    public T delegate;

    public DelegatingBackend(T delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getFrameCount() {
        return delegate == null ? 0 : delegate.getFrameCount();
    }

    @Override
    public int getLoopCount() {
        return delegate == null ? 0 : delegate.getLoopCount();
    }

    @Override
    public int getCurrentFrameIndex() {
        // -1 cannot be a real index, so callers can tell there is no current frame.
        return delegate == null ? -1 : delegate.getCurrentFrameIndex();
    }

    @Override
    public void clear() {
        if (delegate != null) {
            delegate.clear();
        }
    }

    @Override
    public void setBounds(Rect bounds) {
        if (delegate != null) {
            delegate.setBounds(bounds);
        }
    }

    @Override
    public int getNextFrameIndex() {
        return delegate == null ? -1 : delegate.getNextFrameIndex();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (delegate != null) {
            delegate.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getFrameDuration(int index) {
        return delegate == null ? 0 : delegate.getFrameDuration(index);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        if (delegate != null) {
            delegate.setAlpha(alpha);
        }
    }

    @Override
    public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) {
        // With no delegate nothing is drawn and false is returned.
        return delegate != null && delegate.drawFrame(parent, canvas, frameNumber);
    }
}
