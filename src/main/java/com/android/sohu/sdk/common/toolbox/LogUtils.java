/*
 * Keeps one shared writer in static state: initLog sets mode, size limit and directory, prunes old
 * files and marks the appender open. Each log call then prints to logcat and, under the class
 * lock, appends a timestamped line, rolling over to a new timestamp-named file when needed.
 * appenderClose stops file output until initLog runs again.
 */
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log facade: prints through android.util.Log and, once initLog has run, appends each line to a log
 * file in the local log directory. Debug and verbose lines are dropped unless debug mode is on.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Both formatters are used only inside the synchronized append, since SimpleDateFormat is not
     * thread-safe.
     */
    private static final SimpleDateFormat LINE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    private static final SimpleDateFormat FILE_TIME = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);

    /**
     * Volatile because log reads it without the lock while setDebugMode writes it.
     */
    private static volatile boolean debug;
    private static String logDir;
    private static File logFile;
    private static Writer writer;
    private static long maxFileSize;
    private static boolean buffered;
    /**
     * Gates append; initLog sets it and appenderClose clears it.
     */
    private static boolean open;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * Opens the file appender in {@code log} under the external files dir (the internal one without
     * external storage).
     *
     * @param aliveSeconds files older than this are deleted
     * @param fileSize     a new file is started once the current one reaches this size
     * @param bufferedMode lines are kept in memory until appenderFlush (or a full buffer) when true
     */
    public static synchronized void initLog(Context context, boolean debugMode, long aliveSeconds, long fileSize,
                                            boolean bufferedMode) {
        debug = debugMode;
        maxFileSize = fileSize;
        buffered = bufferedMode;
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "log");
        dir.mkdirs();
        logDir = dir.getAbsolutePath();
        File[] old = dir.listFiles();
        if (old != null) {
            // Example: aliveSeconds 86400 puts the cutoff 86,400,000 ms before now. Only plain
            // files modified earlier are deleted, and subdirectories are kept.
            long oldest = System.currentTimeMillis() - aliveSeconds * 1000L;
            for (File f : old) {
                if (f.isFile() && f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
        // Dropping the writer makes the next append open a fresh file in the directory just set,
        // rather than continuing a file from an earlier init.
        closeWriter();
        open = true;
    }

    public static String getLocalLogDir() {
        return logDir;
    }

    /**
     * A no-op while writer is null, that is before the first line after initLog or after
     * appenderClose.
     */
    public static synchronized void appenderFlush(boolean isSync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.w(TAG, "appenderFlush", e);
            }
        }
    }

    /**
     * Afterwards lines still reach logcat, but append returns early.
     */
    public static synchronized void appenderClose() {
        closeWriter();
        open = false;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        log(Log.WARN, tag, Log.getStackTraceString(tr));
    }

    public static void e(Throwable tr) {
        log(Log.ERROR, TAG, Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        log(Log.ERROR, tag, Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void p(String msg) {
        log(Log.VERBOSE, TAG, msg);
    }

    public static void p(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void printStackTrace(Throwable tr) {
        e(tr);
    }

    private static void log(int priority, String tag, String msg) {
        // VERBOSE (2) and DEBUG (3) are below INFO (4), so with debug off, p and d lines reach
        // neither logcat nor the file.
        if (priority < Log.INFO && !debug) {
            return;
        }
        // Logcat and the file both get text in place of a null message. append receives the
        // original tag, so a null tag is written to the file as "null".
        String text = msg == null ? "null" : msg;
        Log.println(priority, tag == null ? TAG : tag, text);
        append(priority, tag, text);
    }

    private static synchronized void append(int priority, String tag, String msg) {
        if (!open) {
            return;
        }
        try {
            // Opens a new file when no writer exists yet, when the current file was removed, or
            // once it has reached maxFileSize. length counts only flushed bytes, so in buffered
            // mode a file can pass the limit by what is still buffered.
            if (writer == null || !logFile.exists() || logFile.length() >= maxFileSize) {
                closeWriter();
                // Names are to the second; a second rollover within the same second reuses the
                // name and, because the writer appends, continues that file.
                logFile = new File(logDir, FILE_TIME.format(new Date()) + ".log");
                writer = new FileWriter(logFile, true);
            }
            // Indexes the string by priority: 2 gives V, 3 D, 4 I, 5 W, 6 E and 7 A; indices 0 and
            // 1 are unused spaces. Example: Log.WARN (5) writes "W/tag: msg".
            writer.write(LINE_TIME.format(new Date()) + ' ' + "  VDIWEA".charAt(priority) + '/' + tag + ": "
                    + msg + '\n');
            // Unbuffered mode puts each line on disk at once; buffered mode waits for
            // appenderFlush or a full FileWriter buffer.
            if (!buffered) {
                writer.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "append", e);
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w(TAG, "appenderClose", e);
            }
            // A null writer forces the next append to open a new file.
            writer = null;
        }
    }
}
