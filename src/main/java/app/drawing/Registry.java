/*
 * Holds a fixed, ordered factory list and asks each factory in turn for an adapter; a factory can
 * pass itself as skipPast to reach the factories after it.
 */
package app.drawing;

import com.google.gson.TypeAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Chains the type factories: the excluder first, then java.sql.Time, then enums.
 */
public final class Registry {
    private final List<TypeFactory> factories;

    public Registry(Excluder excluder) {
        factories = Arrays.asList(excluder, new SqlTimeTypeAdapterFactory(), new EnumTypeAdapterFactory());
    }

    /**
     * The adapter of the first factory after skipPast that handles the type; with skipPast null,
     * of the first factory of all.
     */
    public <T> TypeAdapter<T> getDelegateAdapter(TypeFactory skipPast, TypeToken<T> type) {
        // indexOf gives -1 for null, so the search starts at the excluder; passing the excluder
        // starts it at the time factory.
        for (int i = factories.indexOf(skipPast) + 1; i < factories.size(); i++) {
            TypeAdapter<T> adapter = factories.get(i).create(this, type);
            if (adapter != null) {
                return adapter;
            }
        }
        // Reached when every factory from the starting point returns null, as happens for String.
        throw new IllegalArgumentException("No adapter handles " + type.rawType.getName());
    }
}
