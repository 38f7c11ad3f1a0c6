/*
 * Runtime-visible annotation on fields or types holding a version, which Excluder reads from
 * classes.
 */
package app.drawing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface Until {
	// A class stays included only while this value is greater than the excluder's version.
	double value();
}
