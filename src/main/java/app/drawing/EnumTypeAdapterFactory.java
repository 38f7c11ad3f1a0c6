/*
 * Factory that returns a Gson enum adapter for enum types and returns null for any other type,
 * including Enum itself.
 */
package app.drawing;

import com.google.gson.TypeAdapter;

final class EnumTypeAdapterFactory implements TypeFactory {
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final <T> TypeAdapter<T> create(Registry registry, TypeToken<T> type) {
        Class rawType = type.rawType;
        if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
            return null;
        }
        if (!rawType.isEnum()) {
            // A constant with its own body has an anonymous class where isEnum() is false; for
            // enum Op { PLUS {} }, PLUS's class gives Op.
            rawType = rawType.getSuperclass(); // handle anonymous subclasses
        }
        return new Adapters.EnumTypeAdapter(rawType);
    }
}
