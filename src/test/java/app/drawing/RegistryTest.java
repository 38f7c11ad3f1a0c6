/*
 * Checks the adapter chain that Registry builds. It covers enum and java.sql.Time round trips, how
 * the excluder's version, inner-class and strategy settings decide which classes are skipped, and
 * the error raised when no factory handles a type. An excluded type still gets an adapter, one
 * that writes null and reads back null.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Since;

import java.io.IOException;
import java.sql.Time;
import java.util.Collections;

import org.junit.Test;

public class RegistryTest {
    /**
     * SQUARE has a body, so its runtime class is an anonymous subclass of Shape, not Shape itself.
     */
    enum Shape { CIRCLE, SQUARE { } }

    /**
     * With the version at 1.5, Newer's Since(2.0) is above it and is excluded, Older's Until(1.5)
     * is not below it and is excluded, and Kept's Since(1.0) passes.
     */
    @Since(2.0) static class Newer { }
    @Until(1.5) static class Older { }
    @Since(1.0) static class Kept { }
    /**
     * Not static, so it is an inner class, the kind that serializeInnerClasses governs.
     */
    class Inner { }

    private static <T> TypeAdapter<T> adapter(Registry registry, Class<T> type) {
        // A null skipPast starts the search at the first factory, the excluder.
        return registry.getDelegateAdapter(null, new TypeToken<T>(type));
    }

    @Test
    public void enumsAndTimesRoundTrip() throws IOException {
        Registry registry = new Registry(new Excluder());
        TypeAdapter<Shape> shapes = adapter(registry, Shape.class);
        assertEquals("\"CIRCLE\"", shapes.toJson(Shape.CIRCLE));
        assertEquals(Shape.SQUARE, shapes.fromJson("\"SQUARE\""));
        assertEquals("null", shapes.toJson(null));
        assertNull(shapes.fromJson("null"));

        TypeAdapter<Time> times = adapter(registry, Time.class);
        assertEquals("\"12:30:05\"", times.toJson(Time.valueOf("12:30:05")));
        assertEquals(Time.valueOf("12:30:05"), times.fromJson("\"12:30:05\""));
        assertNull(times.fromJson("null"));
    }

    @Test
    public void versionAnnotationsAgainstTheExcludersVersion() throws IOException {
        Excluder excluder = new Excluder();
        // Before any version is set, Newer is kept despite its Since(2.0).
        assertFalse(excluder.excludeClass(Newer.class, true));
        excluder.version = 1.5;
        assertTrue(excluder.excludeClass(Newer.class, true));
        assertTrue(excluder.excludeClass(Older.class, false));
        assertFalse(excluder.excludeClass(Kept.class, true));

        TypeAdapter<Older> older = adapter(new Registry(excluder), Older.class);
        // The excluded class writes as null, and its JSON object, nested array included, is
        // skipped and read as null.
        assertEquals("null", older.toJson(new Older()));
        assertNull(older.fromJson("{\"skipped\":[1,2]}"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void innerAnonymousAndLocalClasses() throws IOException {
        Excluder excluder = new Excluder();
        assertFalse(excluder.excludeClass(Inner.class, true));
        excluder.serializeInnerClasses = false;
        assertTrue(excluder.excludeClass(Inner.class, true));
        assertFalse(excluder.excludeClass(Kept.class, true));
        class Local { }
        // A local class is excluded when serializing, and an anonymous one below is excluded when
        // deserializing.
        assertTrue(excluder.excludeClass(Local.class, true));
        assertTrue(excluder.excludeClass(new Object() { }.getClass(), false));

        // SQUARE's body makes it an anonymous class, which the enum adapter still handles.
        TypeAdapter square = new Registry(excluder).getDelegateAdapter(null, new TypeToken(Shape.SQUARE.getClass()));
        assertEquals("\"SQUARE\"", square.toJson(Shape.SQUARE));
    }

    @Test
    public void ruleSkipsOnlyItsOwnDirection() throws IOException {
        Excluder excluder = new Excluder();
        // The lambda is the ExclusionRule; returning true makes every serialization skip.
        excluder.serializationStrategies = Collections.singletonList(() -> true);
        TypeAdapter<Shape> shapes = adapter(new Registry(excluder), Shape.class);
        assertEquals("null", shapes.toJson(Shape.CIRCLE));
        // A serialization strategy leaves reading untouched.
        assertEquals(Shape.SQUARE, shapes.fromJson("\"SQUARE\""));
    }

    @Test
    public void typeThatNoFactoryHandlesIsRefused() {
        // String matches none of the three factories, so getDelegateAdapter throws with the class
        // name in its message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> adapter(new Registry(new Excluder()), String.class));
        assertTrue(e.getMessage().contains("java.lang.String"));
    }
}
