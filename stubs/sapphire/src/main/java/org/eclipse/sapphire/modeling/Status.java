// Stand-in for Sapphire's Status (not served): the outcome of a validation or an operation, OK,
// WARNING or ERROR with a message; a composite holds the worst of its children.
package org.eclipse.sapphire.modeling;

import java.util.ArrayList;
import java.util.List;

public final class Status {

	public enum Severity {
		OK, WARNING, ERROR
	}

	private static final Status OK = new Status(Severity.OK, "", null, List.of()); //$NON-NLS-1$

	private final Severity severity;
	private final String message;
	private final Throwable exception;
	private final List<Status> children;

	private Status(Severity severity, String message, Throwable exception, List<Status> children) {
		this.severity = severity;
		this.message = message;
		this.exception = exception;
		this.children = children;
	}

	public static Status createOkStatus() {
		return OK;
	}

	public static Status createErrorStatus(String message) {
		return new Status(Severity.ERROR, message, null, List.of());
	}

	public static Status createErrorStatus(Throwable e) {
		return new Status(Severity.ERROR, String.valueOf(e.getMessage()), e, List.of());
	}

	public static Status createWarningStatus(String message) {
		return new Status(Severity.WARNING, message, null, List.of());
	}

	public static CompositeStatusFactory factoryForComposite() {
		return new CompositeStatusFactory();
	}

	public boolean ok() {
		return severity == Severity.OK;
	}

	public Severity severity() {
		return severity;
	}

	public String message() {
		return message;
	}

	public Throwable exception() {
		return exception;
	}

	public List<Status> children() {
		return children;
	}

	@Override
	public String toString() {
		return severity + ": " + message; //$NON-NLS-1$
	}

	/** Merges statuses: the composite has the worst severity and the distinct messages of that severity, one a line. */
	public static final class CompositeStatusFactory {

		private final List<Status> statuses = new ArrayList<>();

		public CompositeStatusFactory merge(Status status) {
			if (status.children.isEmpty())
				statuses.add(status);
			else
				statuses.addAll(status.children);
			return this;
		}

		public Status create() {
			Severity worst = Severity.OK;
			for (Status s : statuses)
				if (s.severity.compareTo(worst) > 0)
					worst = s.severity;
			if (worst == Severity.OK)
				return OK;
			List<String> messages = new ArrayList<>();
			List<Status> worstOnes = new ArrayList<>();
			for (Status s : statuses)
				if (s.severity == worst) {
					worstOnes.add(s);
					if (!messages.contains(s.message))
						messages.add(s.message);
				}
			return new Status(worst, String.join("\n", messages), null, worstOnes); //$NON-NLS-1$
		}
	}
}
