// Stand-in for ActiveAndroid's com.activeandroid.serializer.TypeSerializer (library not served here).
package com.activeandroid.serializer;

/**
 * Converts a field type that has no column type (the deserialized type) to one that has (the
 * serialized type) and back. Registered through Configuration.Builder.addTypeSerializers.
 */
public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
