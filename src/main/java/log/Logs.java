/*
 * Static facade that forwards log, flush and isEnabled to one LogSink held in a volatile field,
 * lazily created as a NoOpLogSink if none is assigned.
 */
package log;

/**
 * Logger that uses {@link NoOpLogSink} by default.
 */
public class Logs {
    public static volatile LogSink instance = null;

    static {
        new Holder();
    }

    public interface LogSink {
        void log(String data);

        boolean isEnabled();

        void flush();
    }

    public static void log(String data) {
        getInstance().log(data);
    }

    /**
     * Flushes the current log sink.
     */
    public static void flush() {
        getInstance().flush();
    }

    public static LogSink getInstance() {
        // The outer check skips locking once a sink exists; the inner check stops two threads that
        // both saw null from creating two sinks.
        if (instance == null) {
            synchronized (Logs.class) {
                if (instance == null) {
                    instance = new NoOpLogSink();
                }
            }
        }
        return instance;
    }

    public static boolean isEnabled() {
        return getInstance().isEnabled();
    }

    public static final class Holder {
    }
}
