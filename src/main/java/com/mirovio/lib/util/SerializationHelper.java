/*
 * Round-trips objects through Java serialization as byte arrays, turning any failure into a null
 * result so callers check for null instead of catching.
 */
package com.mirovio.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes; null on failure.
 */
public final class SerializationHelper {

    private SerializationHelper() {
    }

    public static byte[] serialize(Object o) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            // An object graph holding a non-Serializable member throws NotSerializableException
            // here, which the catch turns into null.
            out.writeObject(o);
            // Closing flushes the object stream's buffered data into bos before its bytes are
            // taken.
            out.close();
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static Object deserialize(byte[] bytes) {
        // Input that Checker reports empty returns null without building a stream.
        if (Checker.isEmpty(bytes)) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
