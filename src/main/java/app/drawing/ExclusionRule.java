/*
 * A single yes-or-no check; RegistryTest supplies one as a lambda.
 */
package app.drawing;

public interface ExclusionRule {
    boolean shouldSkip();
}
