/*
 * Serializes enum constants through Gson as their name() strings and parses them back with
 * Enum.valueOf on the class given at construction. JSON null and Java null map to each other in
 * both directions.
 */
package app.drawing;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class Adapters {

    /**
     * Writes an enum constant as its name and reads it back by that name.
     */
    static final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {
        private final Class<T> classOfT;

        EnumTypeAdapter(Class<T> classOfT) {
            this.classOfT = classOfT;
        }

        @Override
        public final T read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            // An unknown name makes Enum.valueOf throw IllegalArgumentException, so a bad constant
            // fails the read instead of becoming null.
            return Enum.valueOf(classOfT, reader.nextString());
        }

        @Override
        public final void write(JsonWriter writer, T value) throws IOException {
            writer.value(value == null ? null : value.name());
        }
    }
}
