// Stand-in for Sapphire's @DelegateImplementation (not served): a model method done by the named class's static method of the same name, the element first.
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DelegateImplementation {
	Class<?> value();
}
