package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines names for a field or method.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface NameAlias {
    /**
     * Gets the primary name.
     * 
     * @return The primary name.
     */
    String value();

    /**
     * Gets a list of alternate names.
     * 
     * @return A list of alternate names.
     */
    String[] alternate() default {};
}
