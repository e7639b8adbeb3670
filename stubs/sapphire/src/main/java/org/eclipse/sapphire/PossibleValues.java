// Stand-in for Sapphire's @PossibleValues (not served): the values a property may take: fixed, or those at a path.
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PossibleValues {
	String property() default "";

	String[] values() default {};
}
