// Stand-in for Sapphire's service of @PossibleValues (not served): its fixed values and the texts
// at its path.
package org.eclipse.sapphire;

import java.util.Arrays;
import java.util.Set;

class PathPossibleValuesService extends PossibleValuesService {

	@Override
	protected void compute(Set<String> values) {
		Property property = context(Property.class);
		PossibleValues pv = property.definition().getAnnotation(PossibleValues.class);
		values.addAll(Arrays.asList(pv.values()));
		if (!pv.property().isEmpty())
			for (Object o : ElementImpl.of(property.element()).follow(pv.property()))
				if (o instanceof String s)
					values.add(s);
	}
}
