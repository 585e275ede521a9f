package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel button; with pending changes a question is asked first.
 */
class ConfirmAction2 extends AbstractAction {

	private static final String[] labels;

	static { // decodes the label texts
		String[] strings = new String[2];
		int stringIndex = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u000b';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 31;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 60;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (37 ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[stringIndex++] = new String(chars).intern();
			if ((offset += partLength) >= packedLength)
				break;
			partLength = packed.charAt(offset);
		}
		labels = strings;
	}

	final ProfileEditorDialog owner;

	ConfirmAction2(ProfileEditorDialog fr) {
		super();
		owner = fr;
		Strings.localizeAs(this, labels[0]);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ProfileEditorDialog.isDirtyFrom(owner)) {
			if (MessageDialogs.askYesNo(ProfileEditorDialog.getFrame(owner), Strings.get(labels[1])))
				return;
		}
		ProfileEditorDialog.cancelFrom(owner);
	}

}
