/*
 * Popup action that asks for a new value for the item selected in the owning
 * ListPopupMouseListener through a SecretInputDialog, stores it on the item and repaints the list.
 * It is enabled only when the session is editable. A CommandException is reported as an info
 * message headed by the item's key.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edits the value of the selected list item through an input dialog
 * and refreshes the list view.
 */
class RenderTextAction extends AbstractAction {

	private static final String[] labels;

	static { // decodes the label texts
		// Rebuilds the packed label texts: parts follow one another, each character is XORed with
		// 5 combined with a mask chosen by position modulo 7, and the character after each part
		// gives the next part's length.
		String[] strings = new String[2];
		int stringIndex = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0013';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 86;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 19;
						break;
					default:
						mask = 106;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (5 ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[stringIndex++] = new String(chars).intern();
			if ((offset += partLength) >= packedLength)
				break;
			partLength = packed.charAt(offset);
		}
		labels = strings;
	}

	final ListPopupMouseListener owner;

	RenderTextAction(ListPopupMouseListener fr) {
		super();
		owner = fr;
		Strings.localizeAs(this, labels[1]);
		// Enablement is read once, here, from the session of the list window behind the listener's
		// owner.
		setEnabled(DocumentViewer.isEditable(ItemListWindow.getSession(fr.owner)));
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		{
			if (ListPopupMouseListener.getSelectedItem(owner) == null
					|| ListPopupMouseListener.getSelectedItem(owner).isEditable() == false)
				return;

			try {
				if (ListPopupMouseListener.getSelectedItem(owner) == null)
					return;

				SecretInputDialog dlg = new SecretInputDialog(
						ListPopupMouseListener.getSelectedItem(owner).toString(),
						ItemListWindow.getFrame(owner.owner).getGraphicsConfiguration());
				// A null result from ask() is stored as the empty string.
				char[] cs = dlg.ask();
				String newVal = "";
				if (cs != null)
					newVal = String.valueOf(cs);

				// The item is updated in place, so the repaint afterwards is enough for the list
				// to show the new text.
				ListPopupMouseListener.getSelectedItem(owner).setValue(newVal);
				ListPopupMouseListener.getSelectedItem(owner).storeValue(newVal);

				ItemListWindow.getList(owner.owner).repaint();
			}
			catch (CommandException e) {
				// The message text is the first decoded label, looked up through Strings.get.
				MessageDialogs.showInfoInOwner(ItemListWindow
						.getSession(owner.owner), ListPopupMouseListener.getSelectedItem(owner).getKey(), Strings.get(labels[0]));
			}
		}
	}
}
