/*
 * Carries only a raw class; Registry names that class when no factory handles the type.
 */
package app.drawing;

/**
 * The type that a factory is asked to handle.
 */
public class TypeToken<T> {
    public final Class<? super T> rawType;

    public TypeToken(Class<? super T> rawType) {
        this.rawType = rawType;
    }
}
