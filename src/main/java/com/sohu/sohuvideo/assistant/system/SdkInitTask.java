package com.sohu.sohuvideo.assistant.system;

import app.http.info.CronetMonitor;
import app.log.AppLog;

/**
 * 第三方SDK初始化任务
 */
public class SdkInitTask implements Runnable {

    @Override
    public void run() {
        AppLog.logDebugTagged("SDKInitTask", "run: start,isBuglyEnabled=" + CrashHandler.isCrashHandlingEnabled()
                + ",isBuglyInited=" + CrashHandler.isReady());
        if (CrashHandler.isCrashHandlingEnabled() && !CrashHandler.isReady()) {
            new CrashHandler().initBugly(SohuAssistantApplication.getInstance().getApplicationContext());
        }
        // The network monitor: its warnings and LogReporter's events are kept and uploaded from here on.
        CronetMonitor.init(SohuAssistantApplication.getInstance().getApplicationContext());

        AppLog.logDebugTagged("SDKInitTask", "run: end");
    }

}
