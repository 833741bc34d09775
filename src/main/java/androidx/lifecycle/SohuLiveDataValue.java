package androidx.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One value set on a SohuLiveData, with the LiveData version it got. A single event is delivered
 * to one observer only. Values that postValue coalesced away before it are kept with it.
 */
public class SohuLiveDataValue<T> {
    public final T value;
    public final int version;
    public final boolean isSingleEvent;
    private List<T> pendingPostValues = Collections.emptyList();
    private boolean consumed;

    public SohuLiveDataValue(T value, int version, boolean isSingleEvent) {
        this.value = value;
        this.version = version;
        this.isSingleEvent = isSingleEvent;
    }

    /**
     * Copies the list, so the caller may clear its own afterwards.
     */
    public void setPendingPostValues(List<T> values) {
        pendingPostValues = new ArrayList<>(values);
    }

    public List<T> getPendingPostValues() {
        return pendingPostValues;
    }

    /**
     * True for the first caller only when this is a single event; always true otherwise.
     */
    public synchronized boolean consume() {
        if (!isSingleEvent) {
            return true;
        }
        if (consumed) {
            return false;
        }
        consumed = true;
        return true;
    }
}
