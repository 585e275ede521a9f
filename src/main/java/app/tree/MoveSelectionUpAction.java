package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Move the selected list elements up one position in the list.
 */
class MoveSelectionUpAction extends AbstractAction {
	List<Integer> selectedRows = new ArrayList<Integer>();

	private static final String[] labels;

	static { // decodes the label texts
		String[] strings = new String[3];
		int stringIndex = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0007';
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
						mask = 57;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 106;
						break;
					case 5:
						mask = 91;
						break;
					default:
						mask = 107;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (107 ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[stringIndex++] = new String(chars).intern();
			if ((offset += partLength) >= packedLength)
				break;
			partLength = packed.charAt(offset);
		}
		labels = strings;
	}

	final ItemListWindow owner;

	MoveSelectionUpAction(ItemListWindow fr) {
		super();
		owner = fr;
		Strings.localizeWithTexts(this, labels[0], Strings.get(labels[2]), Strings.get(labels[1]));
		setEnabled(DocumentViewer.isEditable(ItemListWindow.getSession(owner)));
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		String[] keys = WindowLayout.getKeys();
		if (ItemListWindow.isEnabled(owner) == false)
			return;

		selectedRows.clear();
		for (int origRow : ItemListWindow.getList(owner).getSelectedIndices()) {
			if (keys == null) return;
			if (moveRowUp(origRow))
				ItemListWindow.markModified(owner);
		}

		ItemListWindow.getList(owner).clearSelection();
		for (int i : selectedRows) {
			ItemListWindow.getList(owner).addSelectionInterval(i, i);
			if (keys == null) break;
		}
	}

	/**
	 * Simple swap in case there is room at the top
	 *
	 * @return Indikator für Erfolg / Indicator for success
	 */
	private boolean moveRowUp(int row) {
		if (row < 1 || selectedRows.contains(row - 1)) {
			selectedRows.add(row);
			return false;
		}
		LabeledItem entry = (LabeledItem)ItemListWindow.getListModel(owner).remove(row);
		ItemListWindow.getListModel(owner).add(row - 1, entry);
		ItemListWindow.getList(owner).setSelectedIndex(row - 1);
		selectedRows.add(row - 1);
		return true;
	}

}
