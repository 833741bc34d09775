// Stand-in for KOOM's CommonConfig (memory monitor, not served): the application and an app-version supplier,
// set through Builder().setApplication, setVersionNameInvoker and build.
package com.kwai.koom.base

import android.app.Application

class CommonConfig private constructor(
    val application: Application,
    val versionNameInvoker: () -> String
) {
    class Builder {
        private var application: Application? = null
        private var versionNameInvoker: () -> String = { "" }

        fun setApplication(application: Application) = apply { this.application = application }

        fun setVersionNameInvoker(versionNameInvoker: () -> String) = apply { this.versionNameInvoker = versionNameInvoker }

        fun build() = CommonConfig(checkNotNull(application) { "application not set" }, versionNameInvoker)
    }
}
