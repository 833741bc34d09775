/*
 * Holds an optional Version for the model base class; getVersion returns it, null until assigned.
 */
package app.upgrade

import com.sohu.sohuvideo.assistant.control.update.Version
import com.sohu.sohuvideo.sdk.android.models.AbstractBaseModel

class VersionModel : AbstractBaseModel() {
    private var version : Version? = null

    fun getVersion(): Version? {
        return version
    }
}
