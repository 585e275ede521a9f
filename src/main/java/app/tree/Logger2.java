package app.tree;

/** The debug log under a second name; messages with a level go to the program's log. */
class Logger2 extends DebugLog {

	static void log(LogLevel level, String message) {
		// Leveled messages go to Log, not to DebugLog.
		Log.logAndRefreshMenu(level, message);
	}
}
