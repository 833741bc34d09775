/*
 * A ReleaseObserver whose callbacks do nothing and which always reports that nothing was released.
 */
package app.reference;

import com.facebook.common.references.SharedReference;

/** Observer that does nothing */
public class NoOpReleaseObserver implements ReleaseObserver {
    @Override
    public void onRelease(SharedReference<Object> sharedRef, Throwable callstack) {}

    @Override
    public boolean isReleased() {
        return false;
    }

    @Override
    public void setListener(ReleaseListener listener) {}
}
