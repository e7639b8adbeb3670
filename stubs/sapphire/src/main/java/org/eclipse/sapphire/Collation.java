// Stand-in for Sapphire's @Collation (not served): whether values compare ignoring case.
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Collation {
	String ignoreCaseDifferences() default "false";
}
