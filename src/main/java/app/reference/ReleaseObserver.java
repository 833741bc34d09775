/*
 * Contract for observing shared-reference releases: a release callback with a stack Throwable, a
 * released flag, and a listener.
 */
package app.reference;

import com.facebook.common.references.SharedReference;

public interface ReleaseObserver {

    boolean isReleased();

    void setListener(ReleaseListener listener);

    void onRelease(SharedReference<Object> sharedRef, Throwable stack);

    public static interface ReleaseListener {}
}
