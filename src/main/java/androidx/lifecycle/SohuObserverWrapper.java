package androidx.lifecycle;

import java.util.List;

/**
 * Observer that SohuLiveData registers in place of the caller's. On each change it reads the value
 * list for entries newer than the last version it delivered: with isThroughEvent every such entry
 * is delivered in order (each preceded by the posted values coalesced into it), otherwise only the
 * newest one.
 */
public class SohuObserverWrapper<T> implements Observer<T> {
    private final List<SohuLiveDataValue<T>> values;
    private final boolean isThroughEvent;
    private final Observer<? super T> observer;
    private int lastVersion;

    public SohuObserverWrapper(List<SohuLiveDataValue<T>> values, int startVersion, boolean isThroughEvent,
                               Observer<? super T> observer) {
        this.values = values;
        this.lastVersion = startVersion;
        this.isThroughEvent = isThroughEvent;
        this.observer = observer;
    }

    @Override
    public void onChanged(T ignored) {
        SohuLiveDataValue<T> newest = null;
        for (SohuLiveDataValue<T> entry : values) {
            if (entry.version <= lastVersion) {
                continue;
            }
            if (isThroughEvent) {
                for (T pending : entry.getPendingPostValues()) {
                    observer.onChanged(pending);
                }
                deliver(entry);
            }
            newest = entry;
        }
        if (newest == null) {
            return;
        }
        if (!isThroughEvent) {
            deliver(newest);
        }
        lastVersion = newest.version;
    }

    private void deliver(SohuLiveDataValue<T> entry) {
        if (entry.consume()) {
            observer.onChanged(entry.value);
        }
    }
}
