package com.cyvenia.tablet.model.serializer;

import com.activeandroid.serializer.TypeSerializer;

import org.joda.time.DateTime;

/**
 * Stores a joda DateTime column as a long of milliseconds, so the column sorts chronologically.
 * Null passes through unchanged in both directions.
 */
public final class DateTimeSerializer extends TypeSerializer {
    public Class<?> getDeserializedType() {
        return DateTime.class;
    }

    public Class<?> getSerializedType() {
        return Long.class;
    }

    @Override
    public Object serialize(Object data) {
        if (data == null) return null;
        return ((DateTime) data).getMillis();
    }

    @Override
    public Object deserialize(Object data) {
        if (data == null) return null;
        return new DateTime((Long) data);
    }
}
