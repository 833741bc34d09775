/*
 * Rebuilds a Java value from an IPC broadcast Intent. The int extra "value_type" picks a DataType
 * constant, and that constant chooses the typed getter that reads the "value" extra. JSON payloads
 * are parsed by Gson into the class named by the "class_name" extra.
 */
package com.sohu.sohuvideo.system.liveeventbus.ipc.decode;

import android.content.Intent;

import com.google.gson.Gson;
import com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.DataType;
import com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.decode.DecodeException;

/**
 * Intent Decoder
 * <p>
 */
public class IntentDecoder implements com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.decode.IntentDecoder {
    /**
     * Used only by the JSON case.
     */
    public Gson gson = new Gson();

    @Override
    public Object decode(Intent intent) throws DecodeException {
        // A missing "value_type" reads as -1 and is rejected just below.
        int index = intent.getIntExtra("value_type", -1);
        if (index < 0) {
            throw new DecodeException("Index Error");
        }

        // The int is used as a position in DataType.values(), so it must match the constant order
        // used to produce it.
        DataType dataType = DataType.values()[index];
        switch (dataType) {
            case STRING:
                return intent.getStringExtra("value");
            case INTEGER:
                // Missing primitive extras fall back to these defaults (-1 or false), so they look
                // the same as a sent -1 or false.
                return intent.getIntExtra("value", -1);
            case BOOLEAN:
                return intent.getBooleanExtra("value", false);
            case LONG:
                return intent.getLongExtra("value", -1);
            case FLOAT:
                return intent.getFloatExtra("value", -1);
            case DOUBLE:
                return intent.getDoubleExtra("value", -1);
            case PARCELABLE:
                return intent.getParcelableExtra("value");
            case SERIALIZABLE:
                return intent.getSerializableExtra("value");
            case BUNDLE:
                return intent.getBundleExtra("value");
            case JSON:
                try {
                    String json = intent.getStringExtra("value");
                    String objClasName = intent.getStringExtra("class_name");
                    // Any failure here, such as an unknown class name or malformed JSON, is
                    // rethrown wrapped in DecodeException.
                    return gson.fromJson(json, Class.forName(objClasName));
                } catch (Exception e) {
                    throw new DecodeException(e);
                }
            default:
                throw new DecodeException();
        }
    }
}
