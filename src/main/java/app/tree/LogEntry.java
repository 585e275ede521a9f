/*
 * Holds one stored log line with its severity.
 */
package app.tree;

import java.awt.Color;

class LogEntry {

	LogEntry(LogLevel severity, String text) {
		this.severity = severity;
		this.text = text;
	}

	/**
	 * ERROR maps to red and WARNING to orange. Every other level, null included, maps to white.
	 */
	Color severityColor() {
		if (severity == LogLevel.ERROR) {
			return Color.RED;
		} else if (severity == LogLevel.WARNING) {
			return Color.ORANGE;
		} else {
			return Color.WHITE;
		}
	}

	final String text;

	final LogLevel severity;
}
