// Stand-in for OkSocket's entry point (TCP client library, not served): one connection manager per address.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OkSocket {

    private static final Map<ConnectionInfo, IConnectionManager> managers = new ConcurrentHashMap<>();

    private OkSocket() {
    }

    public static IConnectionManager open(ConnectionInfo info) {
        return managers.computeIfAbsent(info, ConnectionManagerImpl::new);
    }
}
