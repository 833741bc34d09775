/*
 * Tells whether the calling thread is running Android's main looper.
 */
package app.livebus;

import android.os.Looper;

public final class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
