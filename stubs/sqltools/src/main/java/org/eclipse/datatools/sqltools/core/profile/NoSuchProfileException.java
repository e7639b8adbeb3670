// Stand-in for DTP's SQL tools NoSuchProfileException (sqltools.core, not served): no connection
// profile has the name.
package org.eclipse.datatools.sqltools.core.profile;

public class NoSuchProfileException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchProfileException(String profileName) {
		super(profileName);
	}
}
