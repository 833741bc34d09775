// Stand-in for OkSocket's connection manager (TCP client library, not served): a java.net socket connected on
// its own thread, a reader thread cutting frames with the options' reader protocol, a writer thread sending
// the queued frames, and every event posted to the registered listeners on the main thread.
package com.xuhao.didi.socket.client.impl.client;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

public class ConnectionManagerImpl implements IConnectionManager {

    public static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    public static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    public static final String ACTION_DISCONNECTION = "action_disconnection";
    public static final String ACTION_READ_COMPLETE = "action_read_complete";
    public static final String ACTION_WRITE_COMPLETE = "action_write_complete";

    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final Handler callbackHandler = new Handler(Looper.getMainLooper());
    private final PulseManager pulseManager = new PulseManager(this);
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private Socket socket;
    private BlockingQueue<ISendable> outbox;
    private Thread writer;
    private boolean connecting;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public synchronized void connect() {
        if (socket != null || connecting) {
            return;
        }
        connecting = true;
        new Thread(this::connectBlocking, "OkSocket connect " + info).start();
    }

    private void connectBlocking() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (IOException | RuntimeException e) {
            closeQuietly(s);
            synchronized (this) {
                connecting = false;
            }
            dispatch(r -> r.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e));
            return;
        }
        BlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        synchronized (this) {
            connecting = false;
            socket = s;
            outbox = queue;
            writer = new Thread(() -> write(s, queue), "OkSocket writer " + info);
        }
        writer.start();
        new Thread(() -> read(s), "OkSocket reader " + info).start();
        dispatch(r -> r.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS));
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                IReaderProtocol protocol = options.getReaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int bodyLength = protocol.getBodyLength(head, options.getReadByteOrder());
                if (bodyLength < 0) {
                    throw new IOException("negative body length " + bodyLength);
                }
                // Any non-negative length is allocated and read in full in this stub; OkSocket
                // also rejects a body larger than the maximum read size set in its options.
                byte[] body = new byte[bodyLength];
                in.readFully(body);
                OriginalData data = new OriginalData(head, body);
                dispatch(r -> r.onSocketReadResponse(info, ACTION_READ_COMPLETE, data));
            }
        } catch (IOException | RuntimeException e) {
            close(s, e);
        }
    }

    private void write(Socket s, BlockingQueue<ISendable> queue) {
        try {
            OutputStream out = s.getOutputStream();
            while (true) {
                ISendable sendable = queue.take();
                out.write(sendable.parse());
                out.flush();
                if (sendable instanceof IPulseSendable) {
                    dispatch(r -> r.onPulseSend(info, (IPulseSendable) sendable));
                } else {
                    dispatch(r -> r.onSocketWriteResponse(info, ACTION_WRITE_COMPLETE, sendable));
                }
            }
        } catch (InterruptedException e) {
            // closed: the socket is gone
        } catch (IOException | RuntimeException e) {
            close(s, e);
        }
    }

    /** Closes s if it is still the current socket; e is null when the app disconnects. */
    void close(Socket s, Exception e) {
        synchronized (this) {
            if (s == null || socket != s) {
                return;
            }
            socket = null;
            outbox = null;
            writer.interrupt();
        }
        pulseManager.dead();
        closeQuietly(s);
        dispatch(r -> r.onSocketDisconnection(info, ACTION_DISCONNECTION, e));
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void dispatch(Consumer<SocketActionAdapter> event) {
        callbackHandler.post(() -> {
            for (SocketActionAdapter receiver : receivers) {
                event.accept(receiver);
            }
        });
    }

    @Override
    public void disconnect() {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        close(s, null);
    }

    @Override
    public synchronized boolean isConnect() {
        return socket != null;
    }

    /** Queues the frame while connected; dropped otherwise. */
    @Override
    public synchronized IConnectionManager send(ISendable sendable) {
        if (outbox != null) {
            outbox.add(sendable);
        }
        return this;
    }

    @Override
    public IConnectionManager option(OkSocketOptions newOptions) {
        AbsReconnectionManager old = options.getReconnectionManager();
        options = newOptions;
        if (old != newOptions.getReconnectionManager()) {
            if (old != null) {
                old.detach();
            }
            if (newOptions.getReconnectionManager() != null) {
                newOptions.getReconnectionManager().attach(this);
            }
        }
        return this;
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(SocketActionAdapter receiver) {
        receivers.remove(receiver);
        return this;
    }

    @Override
    public ConnectionInfo getRemoteConnectionInfo() {
        return info;
    }

    @Override
    public AbsReconnectionManager getReconnectionManager() {
        return options.getReconnectionManager();
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    /** The pulse manager's way to drop a connection whose heartbeats go unanswered. */
    void disconnect(Exception e) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        close(s, e);
    }
}
