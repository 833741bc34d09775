package host

import android.net.Uri
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher

/**
 * The host switch: with NORMAL every URL is used as written; with SECOND_ENV or SERVER the scheme, host and port
 * of each base URL are replaced by [host] (for example http://127.0.0.1:8080 for a local server), path kept.
 */
class HostManager private constructor() {

    @Volatile
    var type: DomainSwitcher.DomainSwitcherType = DomainSwitcher.DomainSwitcherType.NORMAL
        private set

    @Volatile
    var host: String? = null
        private set

    fun switchTo(type: DomainSwitcher.DomainSwitcherType, host: String?) {
        this.host = host
        this.type = type
    }

    fun convertUrl(url: String): String {
        val target = host
        if (type == DomainSwitcher.DomainSwitcherType.NORMAL || target.isNullOrBlank()) {
            return url
        }
        val from = Uri.parse(url)
        val to = Uri.parse(target)
        return from.buildUpon().scheme(to.scheme).encodedAuthority(to.encodedAuthority).build().toString()
    }

    companion object {
        @JvmStatic
        val instance: HostManager by lazy { HostManager() }
    }
}
