/*
 * Gson TypeAdapter used when the Excluder excludes a type in one or both directions. An excluded
 * direction skips the value: reading consumes it and yields null, and writing emits JSON null. A
 * direction that is not excluded goes to the adapter that the Registry returns for this excluder
 * and type. That adapter is fetched on first use and cached in the delegate field, and reads and
 * writes share it.
 */
package app.drawing;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Stands in for excluded types, skipping each direction that the excluder excludes.
 */
final class DelegatingTypeAdapter extends TypeAdapter {

    private Excluder excluder;
    private boolean skipDeserialize;
    private boolean skipSerialize;
    private Registry context;
    private TypeToken type;

    DelegatingTypeAdapter(Excluder excluder, boolean skipDeserialize, boolean skipSerialize, Registry context, TypeToken type) {
        this.excluder = excluder;
        this.skipDeserialize = skipDeserialize;
        this.skipSerialize = skipSerialize;
        this.context = context;
        this.type = type;
    }

    /**
     * Null until the first direction that is not skipped needs it; read and write both fill it
     * lazily.
     */
    private TypeAdapter delegate;

    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (skipDeserialize) {
            // skipValue consumes the whole value, including any nested object or array, so the
            // reader stays aligned for the next token.
            reader.skipValue();
            return null;
        }
        TypeAdapter delegate = this.delegate;
        if (delegate == null) {
            // Fetched only here, so an adapter that only ever skips never asks the Registry for a
            // delegate.
            delegate = context.getDelegateAdapter(excluder, type);
            this.delegate = delegate;
        }
        return delegate.read(reader);
    }

   @Override
    public final void write(JsonWriter jsonWriter, Object o) throws IOException {
        if (skipSerialize) {
            // The key still gets a value; an excluded type is written as JSON null, not dropped.
            jsonWriter.nullValue();
            return;
        }
        TypeAdapter delegate = this.delegate;
        if (delegate == null) {
            delegate = context.getDelegateAdapter(excluder, type);
            this.delegate = delegate;
        }
        delegate.write(jsonWriter, o);
    }
}
