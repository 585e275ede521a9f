/*
 * Collects text fragments into one line and stores each finished line as a LogEntry.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class LogBuffer {

	List<LogEntry> entries = new ArrayList<LogEntry>();
	String buf = "";

	private LogBuffer() {
	}

	void append(LogLevel severity, String fragment) {
		if (fragment == null || fragment.isEmpty())
			return;

		buf += fragment;

		// Until a fragment ends in a newline, text stays in buf. append(INFO, "ab") then
		// append(ERROR, "c\n") stores one entry "abc\n" with ERROR, the last severity.
		if (buf.charAt(buf.length() - 1) != '\n') {
			return;
		}

		entries.add(new LogEntry(severity, buf));
		buf = "";
	}

	LogBuffer(EmptyTagB tag) {
		this();
	}
}
