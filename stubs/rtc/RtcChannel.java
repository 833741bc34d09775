// Stand-in for the RTC media engine's channel (a native SDK, not rebuilt here): it records joins, leaves, pushed video frames and sent command messages, and delivers incoming command messages to the joined side's handler.
package rtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RtcChannel {

    /** Events the channel reports, on the main thread. */
    public interface EventHandler {
        void onJoinChannelSuccess(String channelId, int uid);

        void onLeaveChannel();

        void onMessage(byte[] data);
    }

    /** One pushed video frame: raw pixels (textureId -1) or a texture (data null). */
    public static final class Frame {
        public final byte[] data;
        public final int textureId;
        public final int width;
        public final int height;
        public final long timestamp;

        Frame(byte[] data, int textureId, int width, int height, long timestamp) {
            this.data = data;
            this.textureId = textureId;
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
        }
    }

    public final List<String> joins = Collections.synchronizedList(new ArrayList<String>());
    public final List<Frame> frames = Collections.synchronizedList(new ArrayList<Frame>());
    public final List<byte[]> sentMessages = Collections.synchronizedList(new ArrayList<byte[]>());
    public volatile int leaves;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EventHandler handler;
    private volatile String channelId;

    public RtcChannel(EventHandler handler) {
        this.handler = handler;
    }

    /** Joins channelId as uid; a token is required, as the engine refuses an empty one. */
    public synchronized int join(String token, final String channelId, final int uid) {
        if (token == null || token.isEmpty() || channelId == null) {
            return -2;
        }
        this.channelId = channelId;
        joins.add(channelId + ":" + uid);
        mainHandler.post(() -> handler.onJoinChannelSuccess(channelId, uid));
        return 0;
    }

    public synchronized int leave() {
        if (channelId == null) {
            return -1;
        }
        channelId = null;
        leaves++;
        mainHandler.post(handler::onLeaveChannel);
        return 0;
    }

    public boolean isJoined() {
        return channelId != null;
    }

    public boolean pushVideoFrame(byte[] data, int width, int height, long timestamp) {
        if (!isJoined()) {
            return false;
        }
        frames.add(new Frame(data, -1, width, height, timestamp));
        return true;
    }

    public boolean pushTextureFrame(int textureId, int width, int height, long timestamp) {
        if (!isJoined()) {
            return false;
        }
        frames.add(new Frame(null, textureId, width, height, timestamp));
        return true;
    }

    public int sendStreamMessage(byte[] data) {
        if (!isJoined()) {
            return -1;
        }
        sentMessages.add(data);
        return 0;
    }

    /** A message from the far side of the channel (the live room), delivered to the handler. */
    public void deliverMessage(final byte[] data) {
        if (isJoined()) {
            mainHandler.post(() -> handler.onMessage(data));
        }
    }
}
