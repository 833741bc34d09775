// Stand-in for the desktop/TV live assistant's receiving end of the white-board LAN link (the other side of WhiteBoardLocalSocketClient): it accepts the app's TCP connection, reads its frames (4-byte little-endian total length, 1 type byte, payload), answers each heartbeat with one, and writes each received picture to a file.
package lan;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanReceiver {

    public static final int TYPE_HEARTBEAT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_HIDE = 4;
    public static final int TYPE_SHOW = 5;
    public static final int TYPE_NET_LOG = 7;

    private static final int HEADER_LENGTH = 5;

    private final File pictureDir;
    private final ServerSocket serverSocket;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private volatile boolean answerHeartbeats = true;

    /** Pictures written so far, in arrival order. */
    public final List<File> pictures = Collections.synchronizedList(new ArrayList<File>());
    /** Texts, show states ("show"/"hide") and net logs received, in arrival order. */
    public final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
    public final List<Boolean> showStates = Collections.synchronizedList(new ArrayList<Boolean>());
    public final List<String> netLogs = Collections.synchronizedList(new ArrayList<String>());
    public volatile int heartbeats;
    public volatile int connections;
    /** Connections that ended, from either side. */
    public volatile int closed;

    /** Listens on port (0 for a free one) of the loopback address; pictures go to pictureDir. */
    public LanReceiver(int port, File pictureDir) throws IOException {
        this.pictureDir = pictureDir;
        pictureDir.mkdirs();
        serverSocket = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "LanReceiver accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The JSON a type-0 (LAN white board) QR code carries to link the app to this receiver. */
    public String qrPayload(String resolution) {
        return "{\"type\":0,\"data\":{\"ip\":\"" + serverSocket.getInetAddress().getHostAddress() + "\",\"port\":"
                + getPort() + ",\"resolution\":\"" + resolution + "\",\"userid\":\"lan-receiver\"}}";
    }

    /** With false, heartbeats go unanswered, as when the assistant hangs. */
    public void setAnswerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    /** Drops every open connection, as when the assistant goes away; it keeps listening. */
    public void dropConnections() {
        synchronized (clients) {
            for (Socket socket : clients) {
                closeQuietly(socket);
            }
            clients.clear();
        }
    }

    public void close() {
        dropConnections();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                clients.add(socket);
                connections++;
                Thread reader = new Thread(() -> readLoop(socket), "LanReceiver read");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] header = new byte[HEADER_LENGTH];
            while (true) {
                in.readFully(header);
                int total = ByteBuffer.wrap(header, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (total < HEADER_LENGTH) {
                    throw new IOException("bad frame length " + total);
                }
                byte[] body = new byte[total - HEADER_LENGTH];
                in.readFully(body);
                handle(header[4], body, out);
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            closed++;
            clients.remove(socket);
            closeQuietly(socket);
        }
    }

    private void handle(int type, byte[] body, OutputStream out) throws IOException {
        switch (type) {
            case TYPE_HEARTBEAT:
                heartbeats++;
                if (answerHeartbeats) {
                    out.write(frame(TYPE_HEARTBEAT, body));
                    out.flush();
                }
                break;
            case TYPE_IMAGE:
                File file = new File(pictureDir, "picture-" + (pictures.size() + 1) + ".img");
                try (FileOutputStream picture = new FileOutputStream(file)) {
                    picture.write(body);
                }
                pictures.add(file);
                break;
            case TYPE_TEXT:
                texts.add(new String(body, StandardCharsets.UTF_8));
                break;
            case TYPE_SHOW:
            case TYPE_HIDE:
                showStates.add(type == TYPE_SHOW);
                break;
            case TYPE_NET_LOG:
                netLogs.add(new String(body, StandardCharsets.UTF_8));
                break;
            default:
                break;
        }
    }

    private static byte[] frame(int type, byte[] body) {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(HEADER_LENGTH + body.length);
        buffer.put((byte) type);
        buffer.put(body);
        return buffer.array();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
