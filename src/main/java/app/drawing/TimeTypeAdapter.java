/*
 * Gson adapter for java.sql.Time that writes Time's own string form and reads it back with
 * Time.valueOf. JSON null and Java null map to each other.
 */
package app.drawing;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;

/**
 * Writes a java.sql.Time as "HH:mm:ss" and reads it back.
 */
final class TimeTypeAdapter extends TypeAdapter<Time> {

    @Override
    public final Time read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Time.valueOf throws IllegalArgumentException unless the string has the form hh:mm:ss,
        // for example "12:30:05".
        return Time.valueOf(reader.nextString());
    }

    @Override
    public final void write(JsonWriter writer, Time value) throws IOException {
        writer.value(value == null ? null : value.toString());
    }
}
