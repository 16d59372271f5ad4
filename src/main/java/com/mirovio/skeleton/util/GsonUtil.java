/*
 * Holds one shared Gson and the helpers around it, so DateTime fields and the SkipJson marker are
 * handled the same way for every conversion. The DateTime adapter writes epoch milliseconds and,
 * when reading, tries the accepted formats in a fixed order. Two Exclusion instances, one for
 * writing and one for reading, drop ActiveAndroid Model fields and fields whose SkipJson flag for
 * that direction is false. The fromJson, toJson and toJsonTree helpers all go through this one
 * Gson. The opt helpers read single keys from a JsonObject and give defaults instead of failing on
 * absent keys.
 */
package com.mirovio.skeleton.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;

/**
 * The app's Gson. DateTime goes out as epoch milliseconds and is read from a number, a numeric
 * string, "yyyy-MM-dd HH:mm:ss" or ISO-8601. Fields of ActiveAndroid's Model base class are left out.
 */
public final class GsonUtil {

    /** Leaves a field out when writing (serialize = false) and/or when reading (deserialize = false). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface SkipJson {
        /**
         * Defaults to true, so an annotated field is still written unless it sets this to false.
         */
        boolean serialize() default true;

        /**
         * Defaults to true, so an annotated field is still read unless it sets this to false.
         */
        boolean deserialize() default true;
    }

    /**
     * Only used for 19-character strings that have a space at index 10, so any other layout falls
     * through to ISO parsing.
     */
    private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {
                @Override
                public void write(JsonWriter out, DateTime value) throws IOException {
                    // A null DateTime becomes JSON null rather than 0, so reading it back gives
                    // null again.
                    if (value == null) out.nullValue();
                    else out.value(value.getMillis());
                }

                @Override
                public DateTime read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // JsonReader.nextString also accepts number tokens and returns their text, so
                    // both 1500000000000 and "1500000000000" reach the checks below as the same
                    // string.
                    String s = in.nextString();
                    // An empty string counts as no date.
                    if (s.isEmpty()) return null;
                    try {
                        // A value made only of digits, with an optional leading minus, is taken as
                        // epoch milliseconds. For example, "1500000000000" becomes new
                        // DateTime(1500000000000L) in the default zone. A digit string too long
                        // for a long makes parseLong throw NumberFormatException, which is an
                        // IllegalArgumentException and is caught below.
                        if (s.matches("-?\\d+")) return new DateTime(Long.parseLong(s));
                        // A 19-character string with a space at index 10 has the date and time
                        // layout shown above, so it is parsed with that pattern in the default
                        // zone.
                        if (s.length() == 19 && s.charAt(10) == ' ') return DATE_TIME_FORMAT.parseDateTime(s);
                        // Anything else goes to Joda's ISO-8601 parsing of a String instance,
                        // which throws IllegalArgumentException when the string does not fit.
                        return new DateTime(s);
                    } catch (IllegalArgumentException e) {
                        // Wraps the parse error so callers see Gson's JsonParseException. The
                        // String overload of fromJson below catches it and returns null.
                        throw new JsonParseException("Bad date: " + s, e);
                    }
                }
            })
            .addSerializationExclusionStrategy(new Exclusion(true))
            .addDeserializationExclusionStrategy(new Exclusion(false))
            .create();

    private GsonUtil() {
    }

    /**
     * One class serves both directions: mSerializing picks which SkipJson flag is consulted.
     */
    private static class Exclusion implements ExclusionStrategy {
        private final boolean mSerializing;

        Exclusion(boolean serializing) {
            mSerializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Matching the class name as a string drops fields declared directly in
            // ActiveAndroid's Model, and needs no compile-time reference to that class.
            if ("com.activeandroid.Model".equals(f.getDeclaringClass().getName())) return true;
            SkipJson skip = f.getAnnotation(SkipJson.class);
            // For a field marked @SkipJson(serialize = false), the writing strategy reads
            // serialize() as false and skips the field, while the reading strategy reads
            // deserialize() as true and keeps it. A field without the annotation is kept in both
            // directions.
            return skip != null && !(mSerializing ? skip.serialize() : skip.deserialize());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        // A null element gives null without calling Gson.
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    /** Returns null for null or unparsable input. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Malformed text makes Gson throw JsonSyntaxException, a subclass of
            // JsonParseException, and a bad date throws JsonParseException from the adapter. Both
            // end in null.
            return json == null ? null : GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static JsonElement toJsonTree(Object src) {
        return GSON.toJsonTree(src);
    }

    /** 0 when the key is missing or null. */
    public static int optInt(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A string primitive is parsed by getAsInt, so "12" also gives 12.
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** 0 when the key is missing or null. */
    public static long optLong(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** null when the key is missing or null. */
    public static String optString(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A number primitive comes back as its text, so 3 gives "3".
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
