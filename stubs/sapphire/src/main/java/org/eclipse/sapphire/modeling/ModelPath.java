// Stand-in for Sapphire's ModelPath (not served): a path of property names below an element
// ("Columns/Type"), or every property below it.
package org.eclipse.sapphire.modeling;

import java.util.List;

public final class ModelPath {

	public static final ModelPath ALL_DESCENDENTS = new ModelPath("*"); //$NON-NLS-1$

	private final String[] segments;

	public ModelPath(String path) {
		segments = path.split("/"); //$NON-NLS-1$
	}

	/**
	 * Whether a change of the property reached through these names from the element this path
	 * was attached to concerns it: every change for ALL_DESCENDENTS, else when one of the two
	 * paths begins with the other.
	 */
	public boolean matches(List<String> names) {
		if (this == ALL_DESCENDENTS)
			return true;
		for (int i = 0; i < segments.length && i < names.size(); i++)
			if (!segments[i].equalsIgnoreCase(names.get(i)))
				return false;
		return true;
	}

	@Override
	public String toString() {
		return String.join("/", segments); //$NON-NLS-1$
	}
}
