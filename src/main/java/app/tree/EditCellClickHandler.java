package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class EditCellClickHandler extends MouseAdapter {
	private int row;
	private int col;
	private int dataColumn;
	private static final String[] labels;
	// Decodes the obfuscated string constants
	static {
		String[] decoded = new String[4];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u000f';
		int position = -1;
		outer: while (true) {
			int seed = 110;
			position++;
			String chunk = source.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int key = seed;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((position += chunkLength) < sourceLength) {
									chunkLength = source.charAt(position);
									break;
								}
								labels = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < sourceLength) {
									chunkLength = source.charAt(position);
									continue outer;
								}
								source = "";
								sourceLength = "".length();
								chunkLength = '\u000e';
								position = -1;
								break;
							}
							seed = 94;
							position++;
							chunk = source.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					char[] target = chars;
					int targetIndex = index;
					int xorKey = key;
					while (true) {
						char original = target[targetIndex];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 68;
							break;
						case 1:
							mask = 7;
							break;
						case 2:
							mask = 43;
							break;
						case 3:
							mask = 101;
							break;
						case 4:
							mask = 125;
							break;
						case 5:
							mask = 52;
							break;
						default:
							mask = 105;
							break;
						}
						target[targetIndex] = (char) (original ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						xorKey = key;
						target = chars;
						targetIndex = key;
					}
				}
			}
		}
	}
	final DetailWindow owner;

	EditCellClickHandler(DetailWindow owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final Point pt = e.getPoint();
		row = DetailWindow.getTable(owner).rowAtPoint(pt);
		if (row < 0)
			return;
		col = DetailWindow.getTable(owner).columnAtPoint(pt);
		dataColumn = DetailWindow.getTable(owner).convertColumnIndexToModel(col);

		if (e.getButton() == MouseEvent.BUTTON1)
			handleLeftClick(e);

		if (e.getButton() == MouseEvent.BUTTON3)
			handleRightClick();
	}

	private void handleLeftClick(MouseEvent e) {
		final String[] loadedStrings = StringTable.load();
		if (dataColumn == 0) {
			final boolean toggled = DetailWindow.getTreeView(owner).handleRowClick(e,
					DetailWindow.getTable(owner), row);
			if (!toggled)
				return;

			DetailWindow.getTableModel(owner).fireTableDataChanged();

			if (loadedStrings != null)
				return;
		}

		if (e.getClickCount() > 1)
			handleRightClick();
	}

	private void handleRightClick() {
		final String[] loadedStrings = StringTable.load();
		// Pruefen, ob eine Wert-Spalte angeklick worden ist
		if (dataColumn < 1)
			return;

		DetailWindow.getTable(owner).changeSelection(row, col, false,
				false);

		// Knoten der Zeile ermitteln
		final MindMapNode item = DetailWindow.getTableModel(owner).getNodeAt(row);

		// Spalte ermitteln
		final Section column = DetailWindow.getTableModel(owner).getColumnAt(dataColumn);

		// Pruefen, ob eine undefinierte Spalte angeklickt worden ist
		if (column == null)
			return;

		final boolean correct = item.isEditable() && column.isEditable();

		// Bisherige Wahrheit ermitteln
		ItemKind currentTruth = null;
		if (item != null && !item.hasChildren())
			currentTruth = item.getState(column);

		if (currentTruth == null)
			currentTruth = new ItemKind(item, column, null, Score.ANY, 0);

		// Wert-Bearbeitungsdialog anzeigen
		final EditorPanel panel = new EditorPanel(DetailWindow.getSession(owner), currentTruth);

		final String caption = DetailWindow.getTableModel(owner).getValueAt(row)
				.toString()
				+ labels[3] + column.getFullName();

		Object[] options;

		final String applyText = Strings.get(labels[0]);
		final String removeText = Strings.get(labels[2]);
		final String cancelText = Strings.get(labels[1]);

		if (!correct) {
			options = new Object[] { cancelText };
			if (loadedStrings == null)
				options = new Object[] { applyText, removeText, cancelText };
		} else
			options = new Object[] { applyText, removeText, cancelText };

		final Object defaultOption = options[0];
		final int resultCode = JOptionPane.showOptionDialog(DetailWindow.getFrame(owner), panel, caption,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, defaultOption);

		if (!correct)
			return;

		// Zweite Option: den Wert loeschen
		if (resultCode == JOptionPane.NO_OPTION) {
			DetailWindow.getTableModel(owner).setValueAt(null, row, dataColumn);
			if (loadedStrings != null)
				return;
		}

		if (resultCode == JOptionPane.OK_OPTION) {
			// Auf jeden Fall die wichtigen Eigenschaften neu setzen
			final double limit = panel.getLimit();
			currentTruth.setAmount(limit);
			currentTruth.setValue(panel.getValue());
			currentTruth.setChoice(panel.getChoice());
			currentTruth.setAmount(limit);
			currentTruth.setTags(panel.getItems());
			currentTruth.setNote(panel.getNote());

			// Jetzt kann die bearbeitete Wahrheit neu gesetzt werden
			DetailWindow.getTableModel(owner).setValueAt(currentTruth, row, dataColumn);
		}
	}
}
