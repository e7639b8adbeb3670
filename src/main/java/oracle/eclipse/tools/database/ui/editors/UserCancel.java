package oracle.eclipse.tools.database.ui.editors;

/**
 * Class signals the User Cancelled an endeavor
 */
public class UserCancel extends java.lang.Exception {

	/**
	 * Fixed serialization id for this exception type.
	 */
	private static final long serialVersionUID = 5590033298687619011L;

}
