/*
 * Measures latency as the time taken to open a TCP connection to port 80 on the host, giving up
 * after 5000 ms. Any failure returns -1, including the timeout or an unresolvable host, and the
 * socket is closed in every case. params is ignored, and the probe reports itself as TCP with
 * weight 10.
 */
package app.net.latency;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import network.LatencyProbe;

public class SocketLatencyProbe extends LatencyProbe {

    @Override
    public int getWeight() {
        return 10;
    }

    @Override
    public boolean isTcp() {
        return true;
    }

    @Override
    public int measure(String host, String params) {
        Socket socket = null;
        try {
            long startTime = System.currentTimeMillis();
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, 80), 5000);
            long endTime = System.currentTimeMillis();
            return (int) (endTime - startTime);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (socket != null)
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
