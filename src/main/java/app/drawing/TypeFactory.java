/*
 * Registry tries its factories in order and passes itself, so a factory can ask for adapters
 * further down the list.
 */
package app.drawing;

import com.google.gson.TypeAdapter;

public interface TypeFactory {
    /**
     * The adapter for the type, or null when this factory doesn't handle it.
     */
    <T> TypeAdapter<T> create(Registry registry, TypeToken<T> type);
}
