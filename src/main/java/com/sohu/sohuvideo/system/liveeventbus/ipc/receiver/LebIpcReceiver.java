/*
 * Handles broadcasts with action "intent.action.ACTION_LEB_IPC". It decodes the payload with
 * IntentDecoder and posts the result to the LiveEventBus channel named by the "key" extra.
 */
package com.sohu.sohuvideo.system.liveeventbus.ipc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.livebus.LiveEventBus;
import com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.decode.DecodeException;
import com.sohu.sohuvideo.system.liveeventbus.ipc.decode.IntentDecoder;

/**
 * Leb Ipc Receiver
 * <p>
 */
public class LebIpcReceiver extends BroadcastReceiver {
    public com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.decode.IntentDecoder decoder = new IntentDecoder();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("intent.action.ACTION_LEB_IPC".equals(intent.getAction())) {
            String key = intent.getStringExtra("key");
            try {
                // Decoding runs before the key check, so a broadcast without a key is decoded and
                // then dropped. A DecodeException only prints a stack trace, and that event is
                // lost.
                Object value = decoder.decode(intent);
                if (key != null) {
                    LiveEventBus.getInstance().getChannel(key).post(value);
                }
            } catch (DecodeException e) {
                e.printStackTrace();
            }
        }
    }
}
