/*
 * Records the clock time of each draw, then forwards it, and keeps at most one delayed check
 * pending on the executor. The check calls the listener once more than idleTimeoutMs has passed
 * since the last draw; otherwise it schedules itself again. The scheduled flag is read and written
 * only under the instance monitor.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.facebook.common.time.Clock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A backend owning a timeout callback: the listener is told once no frame
 * has been drawn for longer than the idle timeout.
 */
public class IdleTimeoutBackend<T extends FrameBackend> extends DelegatingBackend<T> {
    public final Clock clock;
    public final ScheduledExecutorService executor;
    public long lastDrawTime;
    public boolean scheduled = false;

    public long idleTimeoutMs = 2_000L;
    public long checkDelayMs = 1_000L;

    public InactivityListener listener;

    public final Runnable idleCheckTask = new Runnable() {
        @Override
        public void run() {
            synchronized (IdleTimeoutBackend.this) {
                scheduled = false;
                // Example with a draw at t=0: checks run at 1000 (elapsed 1000) and 2000 (elapsed
                // 2000, not greater), so the listener fires at 3000.
                if (isIdleTimedOut()) {
                    if (listener != null) {
                        listener.onInactive();
                    }
                } else {
                    // scheduleCheck locks the same monitor already held here, which Java allows
                    // because monitors are reentrant.
                    scheduleCheck();
                }
            }
        }
    };

    public IdleTimeoutBackend(T delegate, InactivityListener listener, Clock clock, ScheduledExecutorService executor) {
        super(delegate);
        this.listener = listener;
        this.clock = clock;
        this.executor = executor;
    }

    public static <T extends FrameBackend & InactivityListener> DelegatingBackend<T> create(
            T delegate,
            Clock clock,
            ScheduledExecutorService executor) {
        // The delegate also serves as its own listener through the intersection bound.
        return createWithListener(delegate, delegate, clock, executor);
    }

    public static <T extends FrameBackend> DelegatingBackend<T> createWithListener(
            T delegate,
            InactivityListener listener,
            Clock clock,
            ScheduledExecutorService executor) {
        return new IdleTimeoutBackend<>(delegate, listener, clock, executor);
    }

    @Override
    public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) {
        // The time is taken before the delegate draws, so it marks when the draw began.
        this.lastDrawTime = this.clock.now();
        boolean retVal = super.drawFrame(parent, canvas, frameNumber);
        this.scheduleCheck();
        return retVal;
    }

    public final boolean isIdleTimedOut() {
        return this.clock.now() - this.lastDrawTime > this.idleTimeoutMs;
    }

    public final synchronized void scheduleCheck() {
        if (!this.scheduled) {
            // The flag is set before scheduling so further draws do not queue extra checks; the
            // task clears it when it runs.
            this.scheduled = true;
            this.executor.schedule(idleCheckTask, checkDelayMs, TimeUnit.MILLISECONDS);
        }
    }

    public void setInactivityListener(InactivityListener listener) {
        this.listener = listener;
    }

    public interface InactivityListener {
        void onInactive();
    }
}
