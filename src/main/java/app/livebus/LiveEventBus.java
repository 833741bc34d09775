/*
 * Provides a process-wide event bus of named channels, each backed by its own ChannelLiveData,
 * with the single bus reached through getInstance. A channel is created the first time its name is
 * requested and is removed from the shared map once its last observer goes away, so a later
 * request starts with no held value. Every post, observe and remove runs on the main thread:
 * called there it acts at once, otherwise it is queued on a main-looper Handler. Forever observers
 * are wrapped in a StickyObserver that swallows the value already held when they register.
 */
package app.livebus;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ExternalLiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.livebus.core.BusComponent;

import com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.receiver.LebIpcReceiver;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("RestrictedApi")
@SuppressWarnings(value = {"unchecked", "deprecation"})
public class LiveEventBus {
    // One channel per name, whatever type it was requested with; read and written only under the
    // bus's own monitor, in getChannelTyped and in ChannelLiveData.removeObserver.
    private final Map<String, BusChannel<Object>> channels;
    // Read only by observerActiveLevel: while false it reports RESUMED, while true it reports
    // CREATED.
    private boolean inBackground = false;

    private LiveEventBus() {
        new BusComponent();
        new BusPlaceholder();
        new LebIpcReceiver();
        channels = new HashMap<>();
    }

    public class BusChannel<T> implements EventChannel<T> {
        @NonNull
        private final String channelName;
        private final ChannelLiveData<T> liveData;
        /**
         * Queued tasks run first in, first out on the main looper, so calls made off the main
         * thread keep their relative order.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Maps each observer passed to observeForever to the StickyObserver actually registered.
         * It is touched only on the main thread, so it needs no lock. A repeat observeForever with
         * the same observer overwrites the stored wrapper.
         */
        private final Map<Observer, StickyObserver<T>> wrappers = new HashMap<>();

        public final class ChannelLiveData<T> extends ExternalLiveData<T> {
            private ChannelLiveData() {
            }

            @Override
            public Lifecycle.State observerActiveLevel() {
                return inBackground ? Lifecycle.State.CREATED : Lifecycle.State.RESUMED;
            }

            public void removeObserver(@NonNull Observer<? super T> observer) {
                super.removeObserver(observer);
                // drop the channel once nobody observes it any more
                synchronized (getInstance()) {
                    // getInstance() is the same object whose synchronized getChannelTyped guards
                    // the map, so this check-and-remove cannot interleave with a lookup. Once the
                    // channel is removed, the next getChannel builds a fresh one, and the value
                    // held here is no longer reachable.
                    if (!liveData.hasObservers()) {
                        getInstance().channels.remove(channelName);
                    }
                }
            }
        }

        public BusChannel(@NonNull String str) {
            channelName = str;
            liveData = new ChannelLiveData<>();
        }

        /**
         * Off the main thread each value gets its own queued task that later calls setValue.
         * Unlike LiveData.postValue, rapid posts are not merged: three posts deliver three
         * changes.
         */
        public void post(T obj) {
            if (ThreadUtils.isMainThread()) {
                setValueNow(obj);
            } else {
                mainHandler.post(new PostValueTask(obj));
            }
        }

        public void postValue(T obj) {
            post(obj);
        }

        /**
         * Off the main thread the registration happens later on the main looper, so it has not
         * taken effect when this returns.
         */
        public void observe(@NonNull final LifecycleOwner lifecycleOwner, @NonNull final Observer<T> observer) {
            if (ThreadUtils.isMainThread()) {
                observeNow(lifecycleOwner, observer);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BusChannel.this.observeNow(lifecycleOwner, observer);
                    }
                });
            }
        }

        public void observeForever(@NonNull final Observer<T> observer) {
            if (ThreadUtils.isMainThread()) {
                observeForeverNow(observer);
            } else {
                mainHandler.post(new Runnable() {
                    public void run() {
                        BusChannel.this.observeForeverNow(observer);
                    }
                });
            }
        }

        /**
         * Off the main thread this is queued behind any earlier observe or post tasks, so a
         * pending registration is applied before it is removed.
         */
        public void removeObserver(@NonNull final Observer<T> observer) {
            if (ThreadUtils.isMainThread()) {
                removeObserverNow(observer);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BusChannel.this.removeObserverNow(observer);
                    }
                });
            }
        }

        @MainThread
        private void observeNow(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<T> observer) {
            // The caller's observer is registered as is, with no StickyObserver, so nothing here
            // skips the value the channel already holds.
            liveData.observe(lifecycleOwner, observer);
        }

        @MainThread
        private void observeForeverNow(@NonNull Observer<T> observer) {
            // A version above -1 is read as a value already set. On a fresh channel skipNext stays
            // false and the first post reaches the observer. After one post it is true, and the
            // first onChanged, carrying the held value, is dropped.
            StickyObserver stickyObserver = new StickyObserver(observer);
            // skip the value already held so the new observer does not receive it
            stickyObserver.skipNext = liveData.getVersion() > -1;
            // Keyed by the caller's observer so removeObserver can find the wrapper that was
            // actually registered.
            wrappers.put(observer, stickyObserver);
            liveData.observeForever(stickyObserver);
        }

        @MainThread
        private void setValueNow(T obj) {
            liveData.setValue(obj);
        }

        @MainThread
        private void removeObserverNow(@NonNull Observer<T> observer) {
            // Covers both registration paths: first the wrapper from observeForever is looked up
            // and removed, then the caller's own observer from observe. Each removal goes through
            // ChannelLiveData.removeObserver and may drop the channel from the bus.
            if (wrappers.containsKey(observer)) {
                Observer wrapper = wrappers.remove(observer);
                liveData.removeObserver(wrapper);
            }
            liveData.removeObserver(observer);
        }

        private class PostValueTask implements Runnable {
            private Object newValue;

            public PostValueTask(@NonNull Object obj) {
                newValue = obj;
            }

            @Override
            public void run() {
                setValueNow((T) newValue);
            }
        }
    }

    // Forwards changes to the caller's observer after dropping at most one. Because
    // getChannelTyped casts without checking, a value of another type can reach the delegate; the
    // resulting ClassCastException is printed and swallowed here.
    private static class StickyObserver<T> implements Observer<T> {
        @NonNull
        private final Observer<T> delegate;
        private boolean skipNext = false;

        public StickyObserver(@NonNull Observer<T> observer) {
            delegate = observer;
        }

        public void onChanged(@Nullable T obj) {
            if (skipNext) {
                skipNext = false;
                return;
            }
            try {
                delegate.onChanged(obj);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public interface EventChannel<T> {
        void observe(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<T> observer);

        void observeForever(@NonNull Observer<T> observer);

        void post(T t);

        void postValue(T t);

        void removeObserver(@NonNull Observer<T> observer);
    }

    public static LiveEventBus getInstance() {
        return InstanceHolder.getInstance();
    }

    public EventChannel<Object> getChannel(String str) {
        return getChannelTyped(str, Object.class);
    }

    // cls only fixes T for the unchecked cast. The same name always yields the same channel, so
    // getChannelTyped("a", String.class) and getChannelTyped("a", Integer.class) return one
    // object.
    public synchronized <T> EventChannel<T> getChannelTyped(String str, Class<T> cls) {
        if (!channels.containsKey(str)) {
            channels.put(str, new BusChannel<>(str));
        }
        return (EventChannel<T>) channels.get(str);
    }

    public class BusPlaceholder {
    }

    // The holder class is initialised on the first getInstance call, which creates the bus exactly
    // once under the JVM's class-initialisation locking.
    private static class InstanceHolder {
        private static final LiveEventBus instance = new LiveEventBus();

        public static LiveEventBus getInstance() {
            return instance;
        }
    }
}
