/*
 * Stores a Map in an ActiveAndroid column as a byte array and restores it, using
 * SerializationHelper in both directions. A null value maps to null both ways, and a failed
 * conversion is logged and returns null.
 */
package com.cyvenia.tablet.model.serializer;

import com.activeandroid.serializer.TypeSerializer;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.SerializationHelper;

import java.util.Map;

public final class NestedMapSerializer extends TypeSerializer {
    public Class<?> getDeserializedType() {
        return Map.class;
    }

    public Class<?> getSerializedType() {
        return byte[].class;
    }

    @Override
    public Object serialize(Object data) {
        if (data == null) return null;
        byte[] bytes = SerializationHelper.serialize((Map) data);
        // An empty or null byte array counts as failure, so an empty blob is never written.
        if (Checker.isEmpty(bytes)) {
            LLog.e("serialize Map failed, return null.");
            return null;
        }
        return bytes;
    }

    @Override
    public Object deserialize(Object data) {
        if (data == null) return null;
        // If the stored bytes decode to something other than a Map, this cast throws
        // ClassCastException instead of returning null.
        Object map = (Map) SerializationHelper.deserialize((byte[]) data);
        if (map == null) {
            LLog.e("deserialize ExtensionInfo failed, return null.");
            return null;
        }
        return map;
    }
}
