package app.tree;

/** Severity of a log message, most severe first. */
public enum LogLevel {
	/**
	 * LogTableModel indexes its hidden flags through SeverityOrdinals by these ordinals.
	 */
	ERROR, WARNING, INFO
}
