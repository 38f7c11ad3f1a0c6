/*
 * Factory that returns a TimeTypeAdapter only when the raw type is exactly java.sql.Time, and null
 * for any other type.
 */
package app.drawing;

import com.google.gson.TypeAdapter;

import java.sql.Time;

final class SqlTimeTypeAdapterFactory implements TypeFactory {

    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Registry registry, TypeToken<T> type) {
        if (type.rawType == Time.class) {
            return (TypeAdapter<T>) new TimeTypeAdapter();
        }
        return null;
    }
}
