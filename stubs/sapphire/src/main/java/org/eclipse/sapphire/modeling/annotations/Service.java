// Stand-in for Sapphire's @Service (not served): a service class instantiated for the property.
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Service {
	Class<? extends org.eclipse.sapphire.services.Service> impl();
}
