/*
 * Contract for rebuilding a posted value from a broadcast intent's extras.
 */
package com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.decode;

import android.content.Intent;

public interface IntentDecoder {
    Object decode(Intent intent) throws DecodeException;
}
