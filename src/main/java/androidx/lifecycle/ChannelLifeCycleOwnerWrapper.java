/*
 * Wraps a LifecycleOwner and exposes a lifecycle that runs one step behind the wrapped owner's, so
 * observers bound to the wrapper are active only while the wrapped owner is resumed. The
 * constructor hooks an observer onto the wrapped owner's lifecycle that translates each event and
 * feeds it into a private LifecycleRegistry. getLifecycle hands out that registry, unless the
 * wrapped owner is a LifecycleProvider, whose own provided lifecycle is returned instead.
 */
package androidx.lifecycle;

import androidx.annotation.NonNull;

import lifecycle.LifecycleProvider;

public class ChannelLifeCycleOwnerWrapper implements LifecycleOwner {

    private LifecycleRegistry mCustomLifecycleRegistry;
    @NonNull
    private LifecycleOwner originOwner;

    public ChannelLifeCycleOwnerWrapper(@NonNull LifecycleOwner originOwner) {
        this.originOwner = originOwner;
        // The registry is built with the wrapped owner as its provider, so observers notified
        // through it receive the wrapped owner as the source, not this wrapper.
        mCustomLifecycleRegistry = new LifecycleRegistry(originOwner);
        originOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Wrapped ON_START only lifts the registry to CREATED, and ON_RESUME lifts it
                // through STARTED to RESUMED, while ON_PAUSE drops it straight back to CREATED.
                // ON_CREATE, ON_STOP and ON_DESTROY pass through unchanged, so a destroyed wrapped
                // owner also destroys this lifecycle.
                switch (event) {
                    case ON_START:
                        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                        break;
                    case ON_RESUME:
                        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                        break;
                    case ON_PAUSE:
                        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        break;
                    default:
                        mCustomLifecycleRegistry.handleLifecycleEvent(event);
                }
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        if (originOwner == null) {
            return null;
        }
        if (originOwner instanceof LifecycleProvider) {
            return ((LifecycleProvider) originOwner).provideLifecycle();
        } else {
            return mCustomLifecycleRegistry;
        }
    }

}
