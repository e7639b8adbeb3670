// Stand-in for Sapphire's @Listeners (not served): listeners attached to the property of every element.
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Listeners {
	Class<? extends org.eclipse.sapphire.Listener>[] value();
}
