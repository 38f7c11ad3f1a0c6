/*
 * Gson type factory that decides, by class, whether a type is excluded from serialization,
 * deserialization or both. create asks excludeClass once for each direction and returns null when
 * neither is excluded. Otherwise it returns a DelegatingTypeAdapter that skips the excluded
 * directions. Its settings are the public fields at the bottom, and copies made with clone share
 * the strategy lists.
 */
package app.drawing;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Since;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class Excluder implements TypeFactory, Cloneable {
	public static final Excluder DEFAULT = new Excluder();

    @Override
	protected final Object clone() {
		return copy();
	}

    private Excluder copy() {
		try {
			// Shallow copy: the strategy lists are shared with the original. The catch cannot run,
			// because this class implements Cloneable.
			return (Excluder) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

    @Override
	public final <T> TypeAdapter<T> create(Registry registry, TypeToken<T> type) {
		Class<? super T> rawType = type.rawType;
        boolean skipSerialize = excludeClass(rawType,true);
		boolean skipDeserialize = excludeClass(rawType,false);
		if (!skipSerialize && !skipDeserialize) {
			return null;
		}
        return new DelegatingTypeAdapter(this,skipDeserialize,skipSerialize,registry,type);
	}

	public final boolean excludeClass(Class<?> clazz, boolean serialization) {
		// -1.0 means no version is set, so Since and Until are not checked.
		if (version != -1.0D) {
			Since since = clazz.getAnnotation(Since.class);
			Until until = clazz.getAnnotation(Until.class);
			// A class is kept only if Since <= version < Until. With version 2.0, Since 1.5 and
			// Until 2.0, the class is excluded because Until must be strictly greater.
			if ((since == null || since.value() <= version)
					&& (until == null || until.value() > version)) {
			} else {
				return true;
			}
		}
		// Only non-static member classes count as inner.
		if (((!serializeInnerClasses) && isInnerClass(clazz))
				|| isAnonymousOrLocal(clazz)) {
			return true;
		}
		// Each direction has its own rule list, and the first rule that says skip excludes the
		// class; empty lists exclude nothing.
		List<ExclusionRule> list = serialization ? serializationStrategies
				: deserializationStrategies;
		for (ExclusionRule exclusionStrategy : list) {
			if (exclusionStrategy.shouldSkip())
				return true;
		}

		return false;
	}

	public static boolean isAnonymousOrLocal(Class<?> clazz){
		// Enum constants with bodies compile to anonymous classes, so enums are left out of this
		// test.
		return !Enum.class.isAssignableFrom(clazz)
				&& (clazz.isAnonymousClass() || clazz.isLocalClass());
	}
	public static boolean isInnerClass(Class<?> clazz) {
		return clazz.isMemberClass() && (Modifier.STATIC & clazz.getModifiers()) == 0;
	}

	public double version = -1.0D;
	public int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
	public boolean serializeInnerClasses = true;
	public List<ExclusionRule> serializationStrategies = Collections.emptyList();
	public List<ExclusionRule> deserializationStrategies = Collections.emptyList();
}
