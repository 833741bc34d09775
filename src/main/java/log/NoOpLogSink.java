package log;

/**
 * A no-op log sink. Log methods do nothing.
 */
public class NoOpLogSink implements Logs.LogSink {
    @Override
    public void log(String data) {
        //do nothing
    }

    @Override
    public boolean isEnabled() {
        // This is always false, so Logs.isEnabled() is false while this sink is installed.
        return false;
    }

    @Override
    public void flush() {
        //do nothing
    }
}
