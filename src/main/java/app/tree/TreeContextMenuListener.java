package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree listener for displaying the pop-up menu
 */
class TreeContextMenuListener extends MouseAdapter {
	/**
	 * Menu for the name element
	 */
	private final JPopupMenu groupMenu = new JPopupMenu();

	/**
	 * Menu for an item
	 */
	private final JPopupMenu itemMenu;
	private static final String[] labels;
	// Decodes the obfuscated string constants
	static {
		String[] decoded = new String[6];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\f';
		int position = -1;
		outer: while (true) {
			int seed = 87;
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
								chunkLength = '\u0005';
								position = -1;
								break;
							}
							seed = 110;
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
							mask = 65;
							break;
						case 1:
							mask = 16;
							break;
						case 2:
							mask = 74;
							break;
						case 3:
							mask = 3;
							break;
						case 4:
							mask = 50;
							break;
						case 5:
							mask = 67;
							break;
						default:
							mask = 11;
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
	final ExplorerWindow owner;

	TreeContextMenuListener(ExplorerWindow owner) {
		this.owner = owner;
		final String[] loadedStrings = StringTable.load();
		if (DocumentViewer.isAllowed(ExplorerWindow.getConfig(owner))) {
			groupMenu.add(ExplorerWindow.getOpenAction(owner));
			groupMenu.add(ExplorerWindow.getSaveAction(owner));
			groupMenu.add(ExplorerWindow.getCloseAction(owner));
			groupMenu.add(ExplorerWindow.getActionOn(owner));
			groupMenu.add(ExplorerWindow.getActionOff(owner));
			if (ContentProfile.isKnownPackage(labels[0]))
				groupMenu.add(new ReloadAction(owner));

			groupMenu.add(ExplorerWindow.getSettingsAction(owner));

			if (loadedStrings == null)
				groupMenu.add(ExplorerWindow.getSaveAction(owner));
		} else
			groupMenu.add(ExplorerWindow.getSaveAction(owner));

		itemMenu = new JPopupMenu();

		if (DocumentViewer.isAllowed(ExplorerWindow.getConfig(owner))) {
			final JMenu subMenu = new JMenu(Strings.get(labels[5]));
			itemMenu.add(subMenu);
			subMenu.add(ExplorerWindow.getActionOff(owner));
			subMenu.add(ExplorerWindow.getActionOn(owner));
			subMenu.add(ExplorerWindow.getPrintAction(owner));
			if (ExplorerWindow.getHelpAction(owner) != null)
				itemMenu.add(ExplorerWindow.getHelpAction(owner));
			itemMenu.add(ExplorerWindow.getAboutAction(owner));
			itemMenu.add(ExplorerWindow.getSettingsAction(owner));
		}

		itemMenu.add(ExplorerWindow.getCopyAction(owner));
		if (DocumentViewer.isAllowed(ExplorerWindow.getConfig(owner)))
			itemMenu.add(ExplorerWindow.getPasteAction(owner));

		if (DocumentViewer.isAllowed(ExplorerWindow.getConfig(owner))) {
			itemMenu.add(ExplorerWindow.getCutAction(owner));

			if (AppEdition.isPaidMode())
				itemMenu.add(ExplorerWindow.getDeleteAction(owner));
		}

		if (DocumentViewer.isAllowed(ExplorerWindow.getConfig(owner))) {
			final JMenu zoomMenu = new JMenu(String.format(labels[2], Strings.get(labels[4]),
					Strings.get(labels[1])));
			itemMenu.add(zoomMenu);
			zoomMenu.add(ExplorerWindow.getZoomInAction(owner));
			zoomMenu.add(ExplorerWindow.getZoomOutAction(owner));
		}

		if (DocumentViewer.isAllowed(ExplorerWindow.getConfig(owner))) {
			final JMenu moveMenu = new JMenu(Strings.get(labels[3]));
			itemMenu.add(moveMenu);
			moveMenu.add(ExplorerWindow.getMoveUpAction(owner));
			moveMenu.add(ExplorerWindow.getMoveDownAction(owner));
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final String[] loadedStrings = StringTable.load();
		final int x = e.getX();
		final int y = e.getY();

		final int row = ExplorerWindow.getTree(owner).getRowForLocation(x, y);
		final TreePath path = ExplorerWindow.getTree(owner).getPathForRow(row);
		if (path == null)
			return;
		final DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();

		if (e.getButton() == MouseEvent.BUTTON1) {
			// Doppelklick auf ein Blatt
			if (e.getClickCount() > 1 && treeNode.isLeaf()) {
				ExplorerWindow.getCopyAction(owner).actionPerformed(null);
				return;
			}
		}

		if (e.getButton() != MouseEvent.BUTTON3)
			return;

		// Den ausgewaehlten Knoten selektieren
		ExplorerWindow.getTree(owner).setSelectionPath(path);

		// Man muss sich das Element ansehen, auf das geklickt wurde
		final Object userObject = treeNode.getUserObject();

		// Je nach Element muss eines der Untermenues angezeigt werden.
		if (userObject instanceof NamedElement) {
			groupMenu.show(ExplorerWindow.getTree(owner), x, y);
			if (loadedStrings != null)
				return;
		}

		if (userObject instanceof MindMapNode)
			itemMenu.show(ExplorerWindow.getTree(owner), x, y);
	}
}
