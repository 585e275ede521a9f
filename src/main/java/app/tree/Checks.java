package app.tree;

import java.util.logging.Logger;

/** Consistency checks of the program's own state: a failed check is reported and work goes on. */
public final class Checks {
	private static final Logger LOG = Logger.getLogger(Checks.class.getName());

	private Checks() {
	}

	/** Reports the message when the condition of a fault holds. */
	public static void check(String message, boolean fault) {
		// Only a warning is logged; nothing is thrown and the caller carries on.
		if (fault)
			LOG.warning(message);
	}

	/** Reports the message when a value that must be there is missing; tells whether it is there. */
	public static boolean check(String message, Object value) {
		if (value == null)
			LOG.warning(message);
		// Returns whether the value is present, so a caller can skip the work that needs it.
		return value != null;
	}

	public static void checkFlag(String message, boolean fault) {
		check(message, fault);
	}

	public static void notNull(String message, Object value) {
		check(message, value);
	}
}
