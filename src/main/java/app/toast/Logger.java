/*
 * Declares a logging contract: tag-and-message calls at verbose, trace, debug, info, notice, warn,
 * error and fatal levels; variants that take a Throwable or an Object; and methods to set up,
 * flush, close and query file output.
 */
package app.toast;

import android.content.Context;

import java.util.List;

public interface  Logger {

    void logDebugThrowable(String tag, String msg, Throwable throwable);

    void appenderClose();

    void appenderFlush(boolean writeTimmer);

    void logInfoThrowable(String tag, String msg, Throwable throwable);

    void logWarnThrowable(String tag, String msg, Throwable throwable);

    void logDebugObject(Object msg);

    void logDebug(String tag, String msg);

    void logError(String tag, String msg);

    void logThrowableError(String tag, Throwable throwable);

    void logMessage(String msg);

    void logNotice(String tag, String msg);

    void logTraceThrowable(String tag, Throwable throwable);

    /**
     * Setup takes a context, a debug flag, two long limits named maxSideLen and maxAge, and an int
     * level; units and meaning are left to the implementation.
     */
    void initAppender(Context ctx, boolean debug, long maxSideLen, long maxAge, int level);

    void logInfo(String tag, String msg);

    boolean isDebug();

    void logException(Throwable throwable);

    void logTrace(String tag, String msg);

    String getLogDirectory();

    void logErrorThrowable(String tag, String msg, Throwable throwable);

    void setDebugEnabled(boolean enabled);

    <T> void logList(String tag, List<T> list);

    /**
     * The interface defines no link between this getter and setFileLogEnabled; implementers decide
     * how they relate.
     */
    boolean isFileLogEnabled();

    void writeToFile(String msg);

    void setFileLogEnabled(boolean enabled);

    String getLogPath();

    void logThrowable(Throwable throwable);

    void logObject(String tag, Object object);

    void logVerbose(String tag, String msg);

    void logFatal(String tag, String msg, Throwable throwable);

    void logWarnMessage(String msg);

    void logWarn(String tag, String msg);
}
