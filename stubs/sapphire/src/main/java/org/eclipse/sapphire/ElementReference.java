// Stand-in for Sapphire's @ElementReference (not served): a value names an element of the list at a path by its key property.
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementReference {
	String list();

	String key();
}
