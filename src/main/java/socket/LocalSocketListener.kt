package socket

/**
 * Events of the white-board LAN link, from a socket client up to LocalSocketService and from the
 * service to its listeners. ip/port name the address the event is about.
 */
interface LocalSocketListener {
    /** The service holding the link is bound. */
    fun onServiceConnected()

    /** A connection replaced the previous one (address switch). */
    fun onSocketConnected(ip: String?, port: Int?)

    fun onSocketConnectFailed(ip: String?, port: Int?, isReconnect: Boolean)

    fun onSocketDisconnected(ip: String?, port: Int?)

    /** A connection is up; the flag says whether it was made with auto reconnect. */
    fun onSocketConnectedWithFlag(ip: String?, port: Int?, isFloating: Boolean)

    fun onSyncStatus(enabled: Boolean)

    /** An address switch failed; the current connection is kept. */
    fun onSocketError(ip: String?, port: Int?)

    /** A heartbeat went out on the link. */
    fun onLinkUpdated()

    fun onServiceDisconnect()
}
