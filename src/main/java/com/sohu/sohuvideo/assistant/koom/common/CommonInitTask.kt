/*
 * Sets up KOOM's shared base: it gives MonitorManager the application and a version-name callback,
 * then reports that the application was created.
 */
package com.sohu.sohuvideo.assistant.koom.common

import android.app.Application
import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.MonitorManager
import com.sohu.sohuvideo.sdk.android.tools.DeviceConstants

object CommonInitTask {

    fun init(application: Application) {
        // The version callback uses !!, so it throws if the app version comes back null.
        MonitorManager.initCommonConfig(
            CommonConfig.Builder()
                .setApplication(application)
                .setVersionNameInvoker { DeviceConstants.getAppVersion(application)!! }
                .build()
        )
        MonitorManager.onApplicationCreate()
    }
}
