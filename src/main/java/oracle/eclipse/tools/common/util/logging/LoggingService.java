package oracle.eclipse.tools.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes exceptions to the error log of the plug-in that caught them.
 */
public final class LoggingService {

	private LoggingService() {
	}

	/**
	 * Logs the exception as an error of the given plug-in. Without a started plug-in (plain Java
	 * runs), the stack trace goes to standard error.
	 */
	public static void logException(Plugin plugin, Throwable e) {
		// A null plug-in leaves no log to write to, so the trace goes to standard error.
		if (plugin == null) {
			e.printStackTrace();
			return;
		}
		String id = plugin.getBundle().getSymbolicName();
		// Falls back to toString when the exception has no message, so the entry still names its
		// class.
		plugin.getLog().log(new Status(IStatus.ERROR, id, e.getMessage() == null ? e.toString() : e.getMessage(), e));
	}

	/**
	 * Logs the exception as an error with the given message, in the log of this plug-in. Without a
	 * running platform, the stack trace goes to standard error.
	 */
	public static void logException(String message, Throwable e) {
		if (!Platform.isRunning()) {
			e.printStackTrace();
			return;
		}
		// Always logged under this fixed plug-in id, whichever plug-in the caller belongs to.
		Platform.getLog(LoggingService.class).log(new Status(IStatus.ERROR, "oracle.eclipse.tools.database.ui", message, e)); //$NON-NLS-1$
	}
}
