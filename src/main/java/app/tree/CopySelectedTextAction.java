/*
 * Opens the selected text of the owner's text component through Launcher2.openUri, or the word
 * under the last mouse position when nothing is selected. The label is built once in the static
 * block and localized in the constructor.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the selected text. If there is none, the word
 * at the last mouse position is taken.
 */
class CopySelectedTextAction extends AbstractAction {

	private static final String label;

	static { // decodes the label text
		// Rebuilds the label by XORing each character with 41 combined with a mask picked by the
		// character's position modulo 7.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 10;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (41 ^ mask));
			pos++;
		} while (pos < length);
		label = new String(chars).intern();
	}

	final TextWordPopupListener owner;

	CopySelectedTextAction(TextWordPopupListener fr) {
		super();
		owner = fr;
		Strings.localizeAs(this, label);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			String s = TextWordPopupListener.getComponent(owner).getSelectedText();
			// An empty selection counts as no selection: the word is taken at the model offset
			// that viewToModel returns for the last recorded mouse point.
			if (s == null || s.length() == 0)
				s = TextWordPopupListener.wordAtFrom(
								owner,
								TextWordPopupListener.getComponent(owner), TextWordPopupListener.getComponent(owner).viewToModel(TextWordPopupListener.getLastPoint(owner)));
			Launcher2.openUri(s);
		} catch (ArrayIndexOutOfBoundsException x) {
			// Do nothing
		} catch (Exception x) {
			// Any other failure goes to Log.wrapException instead of leaving the event handler.
			Log.wrapException(x);
		}
	}
}
