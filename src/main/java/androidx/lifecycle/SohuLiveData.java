/*
 * LiveData variant that records every set value as a versioned SohuLiveDataValue in one list
 * shared with all its observer wrappers. Each caller's observer is wrapped in a
 * SohuObserverWrapper that is given that list, a starting version and the through-event flag. Each
 * caller's owner is wrapped in a ChannelLifeCycleOwnerWrapper, so delivery follows the shifted
 * lifecycle. Maps from original observer to wrapper, and from wrapper to owner, let removeObserver
 * find the object that was really registered with LiveData and drop an owner's wrapper once
 * nothing uses it. postValue keeps values overwritten before dispatch and attaches them to the
 * next set value.
 */
package androidx.lifecycle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SohuLiveData<T> extends LiveData<T> {

    private static final String TAG = "SohuLiveData";

    /**
     * Stamped onto every SohuLiveDataValue this class creates; isThroughEvent is handed to every
     * SohuObserverWrapper.
     */
    private boolean isSingleEvent = false;
    private boolean isThroughEvent = false;

    /**
     * One entry per value set, shared by reference with every observer wrapper; this class only
     * ever appends to it.
     */
    private CopyOnWriteArrayList<SohuLiveDataValue<T>> mValueList = new CopyOnWriteArrayList<>();
    /**
     * Posted values that a later postValue replaced before the main thread delivered them; guarded
     * by mDataLock.
     */
    private CopyOnWriteArrayList<T> mPendingPostValueList = new CopyOnWriteArrayList<>();

    /**
     * Sticky registrations: caller's observer to its wrapper, and wrapper to the owner it was
     * observed with (observeForever adds no owner entry).
     */
    private Map<Observer<? super T>, SohuObserverWrapper> mOriginObserverMap = new ConcurrentHashMap<>();
    private Map<SohuObserverWrapper, LifecycleOwner> mObserverAndOwnerMap = new ConcurrentHashMap<>();

    /**
     * Same pair of maps for observers registered through the unsticky methods.
     */
    private Map<Observer<? super T>, SohuObserverWrapper> mOriginUnStickyObserverMap = new ConcurrentHashMap<>();
    private Map<SohuObserverWrapper, LifecycleOwner> mUnStickyObserverAndOwnerMap = new ConcurrentHashMap<>();

    /**
     * Reusing one wrapper per caller owner matters because LiveData refuses the same observer with
     * a different owner, and each new wrapper adds another observer to the owner's lifecycle.
     */
    private Map<LifecycleOwner, ChannelLifeCycleOwnerWrapper> mOriginLifeCycleOwnerMap = new ConcurrentHashMap<>();

    public SohuLiveData() {
        this(false, false);
    }

    public SohuLiveData(boolean isSingleEvent, boolean isThroughEvent) {
        this.isSingleEvent = isSingleEvent;
        this.isThroughEvent = isThroughEvent;
    }

    public SohuLiveData(T value) {
        this(value, false, false);
    }

    /**
     * Seeds the list with the initial value at the version the super constructor just assigned;
     * the constructors without a value leave the list empty.
     */
    public SohuLiveData(T value, boolean isSingleEvent, boolean isThroughEvent) {
        super(value);
        this.isSingleEvent = isSingleEvent;
        this.isThroughEvent = isThroughEvent;
        mValueList.add(new SohuLiveDataValue<>(value, getVersion(), isSingleEvent));
    }

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // The warning is only logged; the registration still goes ahead.
        if (hasActiveObservers()) {
            if (LogUtils.isDebug()) {
                LogUtils.e(TAG, "Multiple observers registered but only one will be notified of changes.");
            }
        }
        ChannelLifeCycleOwnerWrapper lifeCycleOwnerWrapper = null;
        // A cached wrapper is reused; an owner that already is a wrapper is used as is, and only
        // otherwise is a new wrapper created.
        if (mOriginLifeCycleOwnerMap.get(owner) != null) {
            lifeCycleOwnerWrapper = mOriginLifeCycleOwnerMap.get(owner);
        } else {
            if (owner instanceof ChannelLifeCycleOwnerWrapper) {
                lifeCycleOwnerWrapper = (ChannelLifeCycleOwnerWrapper) owner;
            } else {
                lifeCycleOwnerWrapper = new ChannelLifeCycleOwnerWrapper(owner);
            }
        }

        SohuObserverWrapper observerWrapper = null;
        // Re-observing the same observer hands LiveData the same wrapper object. The starting
        // version -1 is what marks this registration as sticky.
        if (mOriginObserverMap.get(observer) != null) {
            observerWrapper = mOriginObserverMap.get(observer);
        } else {
            observerWrapper = new SohuObserverWrapper<T>(mValueList, -1, isThroughEvent, observer);
        }
        mOriginObserverMap.put(observer, observerWrapper);
        // Even when the owner is itself a wrapper it is cached, mapped to itself.
        mOriginLifeCycleOwnerMap.put(owner, lifeCycleOwnerWrapper);
        mObserverAndOwnerMap.put(observerWrapper, owner);
        super.observe(lifeCycleOwnerWrapper, observerWrapper);
    }

    @MainThread
    public void observeUnSticky(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            if (LogUtils.isDebug()) {
                LogUtils.e(TAG, "Multiple observers registered but only one will be notified of changes.");
            }
        }

        ChannelLifeCycleOwnerWrapper lifeCycleOwnerWrapper = null;
        if (mOriginLifeCycleOwnerMap.get(owner) != null) {
            lifeCycleOwnerWrapper = mOriginLifeCycleOwnerMap.get(owner);
        } else {
            if (owner instanceof ChannelLifeCycleOwnerWrapper) {
                lifeCycleOwnerWrapper = (ChannelLifeCycleOwnerWrapper) owner;
            } else {
                lifeCycleOwnerWrapper = new ChannelLifeCycleOwnerWrapper(owner);
            }
        }

        SohuObserverWrapper observerWrapper = null;
        if (mOriginUnStickyObserverMap.get(observer) != null) {
            observerWrapper = mOriginUnStickyObserverMap.get(observer);
        } else {
            // Unsticky wrappers start at the current version instead of -1; everything else
            // matches observe.
            observerWrapper = new SohuObserverWrapper<T>(mValueList, getVersion(), isThroughEvent, observer);
        }
        mOriginUnStickyObserverMap.put(observer, observerWrapper);
        mOriginLifeCycleOwnerMap.put(owner, lifeCycleOwnerWrapper);
        mUnStickyObserverAndOwnerMap.put(observerWrapper, owner);
        super.observe(lifeCycleOwnerWrapper, observerWrapper);
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        // No owner is involved, so only the observer map is touched; removeObserver later finds
        // the wrapper through it.
        SohuObserverWrapper observerWrapper = null;
        if (mOriginObserverMap.get(observer) != null) {
            observerWrapper = mOriginObserverMap.get(observer);
        } else {
            observerWrapper = new SohuObserverWrapper<T>(mValueList, -1, isThroughEvent, observer);
        }
        mOriginObserverMap.put(observer, observerWrapper);
        super.observeForever(observerWrapper);
    }

    @MainThread
    public void observeForeverUnSticky(@NonNull Observer<? super T> observer) {
        SohuObserverWrapper observerWrapper = null;
        if (mOriginUnStickyObserverMap.get(observer) != null) {
            observerWrapper = mOriginUnStickyObserverMap.get(observer);
        } else {
            observerWrapper = new SohuObserverWrapper<T>(mValueList, getVersion(), isThroughEvent, observer);
        }
        mOriginUnStickyObserverMap.put(observer, observerWrapper);
        super.observeForever(observerWrapper);
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // getVersion() + 1 equals the version super.setValue is about to assign, e.g. version 3
        // gives an entry of 4, and getVersion() returns 4 afterwards.
        SohuLiveDataValue<T> newValue = new SohuLiveDataValue<T>(value, getVersion() + 1, isSingleEvent);
        // Posted values also arrive here, since LiveData's posting runnable calls setValue on the
        // main thread. So the values skipped by earlier posts are moved onto the entry for the
        // value that replaced them.
        synchronized (mDataLock) {
            if (!mPendingPostValueList.isEmpty()) {
                newValue.setPendingPostValues(mPendingPostValueList);
                mPendingPostValueList.clear();
            }
        }
        mValueList.add(newValue);
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        synchronized (mDataLock) {
            // A pending value that is not NOT_SET has not been delivered yet and would be
            // overwritten. For example, posting A then B before the main thread runs leaves [A]
            // here, and the later setValue(B) entry carries A. The lock spans super.postValue so
            // the check and the overwrite happen together.
            if (mPendingData != NOT_SET) {
                mPendingPostValueList.add((T) mPendingData);
            }
            super.postValue(value);
        }
    }

    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        // LiveData holds these observers under the wrapper owner, so removal has to go through the
        // cached wrapper; the cache entries themselves are kept.
        if (mOriginLifeCycleOwnerMap.get(owner) != null) {
            super.removeObservers(mOriginLifeCycleOwnerMap.get(owner));
        } else {
            super.removeObservers(owner);
        }
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Caller passed the original observer of a sticky registration: the wrapper is removed
        // from LiveData and both maps. The owner's cached wrapper is dropped once no wrapper in
        // either owner map still refers to that owner.
        if (mOriginObserverMap.get(observer) != null) {
            SohuObserverWrapper originObserverWrapper = mOriginObserverMap.get(observer);
            super.removeObserver(originObserverWrapper);
            mOriginObserverMap.remove(observer);
            LifecycleOwner owner = mObserverAndOwnerMap.get(originObserverWrapper);
            if (owner != null) {
                mObserverAndOwnerMap.remove(originObserverWrapper);
                //如果最外层传递的owner，没有其他的observer了，说明这个map可以排除了
                if (!mObserverAndOwnerMap.values().contains(owner) && !mUnStickyObserverAndOwnerMap.values().contains(owner)) {
                    mOriginLifeCycleOwnerMap.remove(owner);
                }
            }
        }
        // Caller passed a wrapper itself: removing through the values view deletes the map entries
        // pointing at it, one per call until none remain.
        if (mOriginObserverMap.containsValue(observer)) {
            super.removeObserver(observer);
            Collection<SohuObserverWrapper> collection = mOriginObserverMap.values();
            while (collection.contains(observer)) {
                collection.remove(observer);
            }

            LifecycleOwner owner = mObserverAndOwnerMap.get(observer);
            if (owner != null) {
                mObserverAndOwnerMap.remove(observer);
                if (!mObserverAndOwnerMap.values().contains(owner) && !mUnStickyObserverAndOwnerMap.values().contains(owner)) {
                    mOriginLifeCycleOwnerMap.remove(owner);
                }
            }
        }
        // The same two cases repeated for the unsticky maps, so one call clears the observer from
        // whichever registration kind it used.
        if (mOriginUnStickyObserverMap.get(observer) != null) {
            SohuObserverWrapper originUnStickyObserverWrapper = mOriginUnStickyObserverMap.get(observer);
            super.removeObserver(originUnStickyObserverWrapper);
            mOriginUnStickyObserverMap.remove(observer);
            LifecycleOwner owner = mUnStickyObserverAndOwnerMap.get(originUnStickyObserverWrapper);
            if (owner != null) {
                mUnStickyObserverAndOwnerMap.remove(originUnStickyObserverWrapper);
                //如果最外层传递的owner，没有其他的observer了，说明这个map可以排除了
                if (!mObserverAndOwnerMap.values().contains(owner) && !mUnStickyObserverAndOwnerMap.values().contains(owner)) {
                    mOriginLifeCycleOwnerMap.remove(owner);
                }
            }
        }
        if (mOriginUnStickyObserverMap.containsValue(observer)) {
            super.removeObserver(observer);
            Collection<SohuObserverWrapper> collection = mOriginUnStickyObserverMap.values();
            while (collection.contains(observer)) {
                collection.remove(observer);
            }

            LifecycleOwner owner = mUnStickyObserverAndOwnerMap.get(observer);
            if (owner != null) {
                mUnStickyObserverAndOwnerMap.remove(observer);
                if (!mObserverAndOwnerMap.values().contains(owner) && !mUnStickyObserverAndOwnerMap.values().contains(owner)) {
                    mOriginLifeCycleOwnerMap.remove(owner);
                }
            }
        }
    }

}
