package app.tree;

import java.io.Console;

/**
 * Asks for a password where no screen is at hand: on the console the program runs
 * from. Without a console nobody can answer, and the command cannot go on.
 */
class HeadlessTextSource extends TextSource {

	@Override
	public char[] readPrimary() throws CommandException {
		return read();
	}

	@Override
	public char[] readSecondary() throws CommandException {
		return read();
	}

	private char[] read() throws CommandException {
		Console console = System.console();
		// No console, or the input ending before a line is typed, leaves no answer, and the
		// command stops.
		char[] answer = console == null ? null : console.readPassword();
		if (answer == null) {
			throw new CommandException();
		}
		return answer;
	}
}
