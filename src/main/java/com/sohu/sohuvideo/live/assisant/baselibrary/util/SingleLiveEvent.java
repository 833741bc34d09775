/*
 * LiveData that delivers each setValue to observers at most once. setValue raises the pending
 * flag, and the wrapping observer passes a value on only if it can clear that flag. It is meant
 * for a single observer. With several observers, only the first wrapper to run receives the event,
 * and a warning is logged.
 */
package com.sohu.sohuvideo.live.assisant.baselibrary.util;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log.AppLog;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * The initial value does not raise pending, so it is never delivered to observers.
     */
    public SingleLiveEvent(T value) {
        super(value);
    }

    public SingleLiveEvent() {
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        // Only active observers count, so an inactive registered observer does not trigger the
        // warning.
        if (hasActiveObservers()) {
            AppLog.logWarn("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet consumes the event. Re-delivery to the same observer, for instance
                // after it becomes active again, finds the flag false and is dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        // The flag is set before dispatch, so the synchronous delivery inside super.setValue sees
        // it.
        pending.set(true);
        super.setValue(t);
    }
}
