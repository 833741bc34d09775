// Stand-in for OkSocket's AbsReconnectionManager (TCP client library, not served): a listener attached to the
// connection manager its options name, which decides from the events when to connect again.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public abstract class AbsReconnectionManager extends SocketActionAdapter {

    protected volatile IConnectionManager mConnectionManager;
    protected volatile boolean mDetach = true;

    public synchronized void attach(IConnectionManager manager) {
        if (!mDetach) {
            detach();
        }
        mDetach = false;
        mConnectionManager = manager;
        manager.registerReceiver(this);
    }

    public synchronized void detach() {
        mDetach = true;
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(this);
        }
    }
}
