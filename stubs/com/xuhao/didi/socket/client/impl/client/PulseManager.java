// Stand-in for OkSocket's PulseManager (TCP client library, not served): sends the heartbeat frame every
// pulse-frequency ms while connected; each unanswered pulse counts, feed() clears the count, and past the
// allowed count the connection is dropped.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseManager {

    private final ConnectionManagerImpl manager;
    private final AtomicInteger loseTimes = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private ScheduledExecutorService timer;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /** (Re)starts the heartbeat: one now, then one each pulse frequency. */
    public synchronized void pulse() {
        dead();
        OkSocketOptions options = manager.getOption();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "OkSocket pulse");
            thread.setDaemon(true);
            return thread;
        });
        timer.scheduleWithFixedDelay(() -> beat(options.getPulseFeedLoseTimes()), 0,
                options.getPulseFrequency(), TimeUnit.MILLISECONDS);
    }

    private void beat(int allowedLoseTimes) {
        if (sendable == null || !manager.isConnect()) {
            return;
        }
        if (loseTimes.getAndIncrement() >= allowedLoseTimes) {
            manager.disconnect(new IOException("no answer to " + allowedLoseTimes + " pulses"));
            return;
        }
        manager.send(sendable);
    }

    /** The peer answered a heartbeat. */
    public void feed() {
        loseTimes.set(0);
    }

    synchronized void dead() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        loseTimes.set(0);
    }
}
