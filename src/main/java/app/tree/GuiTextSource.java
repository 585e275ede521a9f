package app.tree;

import java.awt.GraphicsConfiguration;

/**
 * Asks the user for the passwords of an encrypted file with the {@link PasswordPrompt}:
 * the primary (local) password and the secondary (remote) one. As in
 * {@link PasswordKeyExchange}, a blank secondary password stands for the primary one.
 * The prompt is shown once; cancelling it throws {@link CommandException}.
 */
class GuiTextSource extends TextSource {

	private final PasswordPrompt prompt;
	private PasswordKeyExchange answer;

	GuiTextSource(String text, GraphicsConfiguration configuration) {
		prompt = new PasswordPrompt(text, configuration);
	}

	private PasswordKeyExchange ask() throws CommandException {
		// The answer is kept, so both passwords come from one prompt. When the prompt throws,
		// answer stays null and the next read asks again.
		if (answer == null) {
			answer = prompt.askPasswords(new PasswordKeyExchange());
		}
		return answer;
	}

	@Override
	public char[] readPrimary() throws CommandException {
		return ask().getLocalPassword().toCharArray();
	}

	@Override
	public char[] readSecondary() throws CommandException {
		String remote = ask().getRemotePassword();
		// An empty secondary password stands for the primary one; readPrimary reuses the kept
		// answer.
		return remote.isEmpty() ? readPrimary() : remote.toCharArray();
	}
}
