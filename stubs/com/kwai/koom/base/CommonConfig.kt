// Stand-in for KOOM's CommonConfig (memory monitor, not served), under the minified names the app calls:
// Builder().c = setApplication, d = setVersionNameInvoker, b = build.
package com.kwai.koom.base

import android.app.Application

class CommonConfig private constructor(
    val application: Application,
    val versionNameInvoker: () -> String
) {
    class Builder {
        private var application: Application? = null
        private var versionNameInvoker: () -> String = { "" }

        fun c(application: Application) = apply { this.application = application }

        fun d(versionNameInvoker: () -> String) = apply { this.versionNameInvoker = versionNameInvoker }

        fun b() = CommonConfig(checkNotNull(application) { "application not set" }, versionNameInvoker)
    }
}
