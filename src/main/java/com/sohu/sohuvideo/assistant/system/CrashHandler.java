package com.sohu.sohuvideo.assistant.system;

import android.content.Context;

import app.log.AppLog;

/**
 * Crash reporting, started after privacy consent (SdkInitTask): an uncaught exception is written to the app log,
 * then handed on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile boolean ready;

    private Thread.UncaughtExceptionHandler previousHandler;

    public static boolean isCrashHandlingEnabled() {
        return true;
    }

    public static boolean isReady() {
        return ready;
    }

    public void initBugly(Context context) {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        ready = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppLog.logErrorWithThrowable("CrashHandler", "uncaughtException in " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
