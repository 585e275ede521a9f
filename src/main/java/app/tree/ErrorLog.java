package app.tree;

/** Writes exceptions that a step catches and goes on after to the program's log. */
final class ErrorLog {

	private ErrorLog() {
	}

	static void log(Throwable t) {
		Log.logThrowable(t);
	}

	/**
	 * Logs exactly as log does; neither method shows anything to the user.
	 */
	static void report(Throwable t) {
		Log.logThrowable(t);
	}
}
