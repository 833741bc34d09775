// Stand-in for Huawei WearEngine's p2p Message (device SDK, not served): a message from the watch app.
package com.huawei.wearengine.p2p;

public class Message {

    public static final int MESSAGE_TYPE_DATA = 1;

    private final int type;
    private final byte[] data;

    public Message(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
