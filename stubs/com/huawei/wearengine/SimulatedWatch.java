// Stand-in for the watch behind Huawei WearEngine (device SDK, not served): an in-process simulated device
// state (bonded watches, which are connected, granted permissions, the user's answer to a permission
// request, registered receivers) that the stand-in clients answer from; a test or the start command bonds a
// watch and sends messages such as "heartRate: 72" or "stepCount: 1200" from it with sendMessage.
package com.huawei.wearengine;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.PingCallback;
import com.huawei.wearengine.p2p.Receiver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimulatedWatch {

    /** Ping result: the peer app is installed and running on the watch. */
    public static final int PING_PEER_APP_RUNNING = 202;

    private static final List<Device> bonded = new CopyOnWriteArrayList<>();
    private static final Set<Device> connected = ConcurrentHashMap.newKeySet();
    private static final Set<Permission> granted = ConcurrentHashMap.newKeySet();
    private static final Map<Device, List<Receiver>> receivers = new ConcurrentHashMap<>();
    private static volatile boolean userAllows = true;

    private SimulatedWatch() {
    }

    /** Bonds a new watch with the phone. */
    public static Device bond(String name, boolean isConnected) {
        Device device = new Device(name);
        bonded.add(device);
        setConnected(device, isConnected);
        return device;
    }

    public static void setConnected(Device device, boolean isConnected) {
        if (isConnected) {
            connected.add(device);
        } else {
            connected.remove(device);
        }
    }

    /** The user's answer to the next permission requests (true: allow). */
    public static void setUserAllows(boolean allows) {
        userAllows = allows;
    }

    /** Back to no bonded watch, no permission granted, a user who allows. */
    public static void reset() {
        bonded.clear();
        connected.clear();
        granted.clear();
        receivers.clear();
        userAllows = true;
    }

    /**
     * The watch app sends a data message (type 1) with the text's bytes to the receivers registered on each
     * connected watch. Returns how many receivers got it.
     */
    public static int sendMessage(String text) {
        int delivered = 0;
        for (Device device : bonded) {
            if (!connected.contains(device)) {
                continue;
            }
            for (Receiver receiver : receivers.getOrDefault(device, new ArrayList<>())) {
                receiver.onReceiveMessage(new Message(Message.MESSAGE_TYPE_DATA, text.getBytes(StandardCharsets.UTF_8)));
                delivered++;
            }
        }
        return delivered;
    }

    public static boolean isConnected(Device device) {
        return bonded.contains(device) && connected.contains(device);
    }

    public static Task<Boolean[]> checkPermissions(Permission[] permissions) {
        Boolean[] result = new Boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            result[i] = granted.contains(permissions[i]);
        }
        return Task.success(result);
    }

    /** Asks the user: granted and onOk when the user allows, else onCancel and nothing granted. */
    public static Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        if (permissions.length == 0) {
            return Task.failure(new IllegalArgumentException("no permission requested"));
        }
        if (userAllows) {
            for (Permission permission : permissions) {
                granted.add(permission);
            }
            callback.onOk(permissions);
        } else {
            callback.onCancel();
        }
        return Task.success(null);
    }

    public static Task<List<Device>> getBondedDevices() {
        if (!granted.contains(Permission.DEVICE_MANAGER)) {
            return Task.failure(new SecurityException("permission DEVICE_MANAGER not granted"));
        }
        return Task.success(new ArrayList<>(bonded));
    }

    public static Task<Void> registerReceiver(Device device, String peerPkgName, String peerFingerPrint,
                                              Receiver receiver) {
        Exception error = peerFingerPrint == null
                ? new IllegalStateException("peer fingerprint must be set") : checkPeer(device, peerPkgName);
        if (error != null) {
            return Task.failure(error);
        }
        receivers.computeIfAbsent(device, d -> new CopyOnWriteArrayList<>()).add(receiver);
        return Task.success(null);
    }

    public static Task<Void> unregisterReceiver(Receiver receiver) {
        for (List<Receiver> list : receivers.values()) {
            list.remove(receiver);
        }
        return Task.success(null);
    }

    public static Task<Void> ping(Device device, String peerPkgName, PingCallback callback) {
        Exception error = checkPeer(device, peerPkgName);
        if (error != null) {
            return Task.failure(error);
        }
        callback.onPingResult(PING_PEER_APP_RUNNING);
        return Task.success(null);
    }

    private static Exception checkPeer(Device device, String peerPkgName) {
        if (peerPkgName == null) {
            return new IllegalStateException("peer package name must be set");
        }
        if (device == null || !isConnected(device)) {
            return new IllegalStateException("device not connected");
        }
        return null;
    }
}
