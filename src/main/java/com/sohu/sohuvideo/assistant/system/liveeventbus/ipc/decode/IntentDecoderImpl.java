/*
 * Reads the "value_type" extra as an ordinal of DataType and pulls the "value" extra with the
 * matching typed getter. JSON payloads are rebuilt with Gson into the class named by the
 * "class_name" extra, and any failure along that path is wrapped in DecodeException so callers
 * handle one checked type.
 */
package com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.decode;

import android.content.Intent;

import com.google.gson.Gson;
import com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.DataType;

public class IntentDecoderImpl implements IntentDecoder {
    public Gson gson = new Gson();

    @Override
    public Object decode(Intent intent) throws DecodeException {
        // A missing type extra comes back as -1 and is rejected before the array lookup.
        int typeIndex = intent.getIntExtra("value_type", -1);
        if (typeIndex < 0) {
            throw new DecodeException("Index Error");
        } else {
            // The sender must use DataType's declaration order, e.g. 0 means STRING and 9 means
            // JSON.
            DataType type = DataType.values()[typeIndex];
            switch (type) {
                case STRING:
                    return intent.getStringExtra("value");
                case INTEGER:
                    // When "value" is absent, the primitive getters return their defaults (-1,
                    // -1.0 or false) rather than failing.
                    return intent.getIntExtra("value", -1);
                case BOOLEAN:
                    return intent.getBooleanExtra("value", false);
                case LONG:
                    return intent.getLongExtra("value", -1L);
                case FLOAT:
                    return intent.getFloatExtra("value", -1.0F);
                case DOUBLE:
                    return intent.getDoubleExtra("value", -1.0D);
                case PARCELABLE:
                    return intent.getParcelableExtra("value");
                case SERIALIZABLE:
                    return intent.getSerializableExtra("value");
                case BUNDLE:
                    return intent.getBundleExtra("value");
                case JSON:
                    try {
                        String json = intent.getStringExtra("value");
                        String className = intent.getStringExtra("class_name");
                        // A null or unknown class name and a Gson parse error all land in the
                        // catch below.
                        return gson.fromJson(json, Class.forName(className));
                    } catch (Exception e) {
                        throw new DecodeException(e);
                    }
            }
            // Reached only for UNKNOWN, which has no case above.
            throw new DecodeException();
        }
    }
}
