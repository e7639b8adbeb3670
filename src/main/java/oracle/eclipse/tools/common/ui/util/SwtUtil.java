package oracle.eclipse.tools.common.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Layout data shorthands.
 */
public final class SwtUtil
{
	/**
	 * Private: the class only holds static helpers.
	 */
	private SwtUtil()
	{
	}

	/** Fills the cell both ways and takes the extra space. */
	public static GridData gdfill()
	{
		// New on every call, since SWT controls must not share one layout data object.
		return new GridData(SWT.FILL, SWT.FILL, true, true);
	}

	/** The layout data with the height hint set. */
	public static GridData gdhhint(GridData gd, int height)
	{
		// Changes the given object in place and returns it, for chaining.
		gd.heightHint = height;
		return gd;
	}
}
