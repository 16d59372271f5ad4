/*
 * Converts Map column values to and from byte arrays through SerializationHelper. A null value
 * stays null in both directions, and a failure in either direction is logged and stored or
 * returned as null.
 */
package com.cyvenia.tablet.model.serializer;

import com.activeandroid.serializer.TypeSerializer;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.SerializationHelper;

import java.util.Map;

/**
 * ActiveAndroid serializer that stores a Map as a byte array.
 */
public final class MapSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return Map.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return byte[].class;
    }

    @Override
    public Object serialize(Object data) {
        if (data == null)
            return null;
        byte[] ret = SerializationHelper.serialize((Map<?, ?>) data);
        // An empty byte array counts as a failed write and is stored as null rather than as zero
        // bytes.
        if (Checker.isEmpty(ret)) {
            LLog.e("serialize Map failed, return null.");
            ret = null;
        }
        return ret;
    }

    @Override
    public Object deserialize(Object data) {
        if (data == null)
            return null;
        // The stored bytes must decode to a Map, or the cast throws ClassCastException.
        Map<?, ?> ret = (Map<?, ?>) SerializationHelper.deserialize((byte[]) data);
        if (ret == null) {
            LLog.e("deserialize ExtensionInfo failed, return null.");
            ret = null;
        }
        return ret;
    }
}
