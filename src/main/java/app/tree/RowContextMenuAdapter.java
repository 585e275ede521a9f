package app.tree;

import static app.tree.StyleSource.getFrame;
import static app.tree.StyleSource.getModel;
import static app.tree.StyleSource.getSelectionState;
import static app.tree.StyleSource.getTable;
import static app.tree.StyleSource.isReadOnly;
import static app.tree.StyleSource.setDirty;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class RowContextMenuAdapter extends MouseAdapter {
	final StyleSource panel;
	private static final String[] labels;
	private JPopupMenu rowMenu;
	private JPopupMenu headerMenu;
	private MouseEvent pressEvent;
	private int row;
	private int column;
	private int lastSelectedRow;
	private Item entry;
	private ToggleMenuItem toggleItem;
	private JMenu subMenu;

	RowContextMenuAdapter(StyleSource panel) {
		lastSelectedRow = -1;
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		pressEvent = event;
		int mode = Resource.checkMode();
		Point point = event.getPoint();
		row = getTable(panel).rowAtPoint(point);
		if (row < 0) {
			return;
		}
		int rawColumn = getTable(panel).columnAtPoint(point);
		column = getTable(panel).convertColumnIndexToModel(rawColumn);
		entry = null;
		Object obj = getModel(panel).getItemAt(row);
		if (obj instanceof Item) {
			entry = (Item) obj;
		}
		if (column == getModel(panel).sortColumn) {
			extendSelection();
			if (mode == 0) {
				return;
			}
		}
		if (column == getModel(panel).expandColumn) {
			onEmptyAction();
			if (mode == 0) {
				return;
			}
		}
		if (column == getModel(panel).rowMenuColumn) {
			showRowMenu();
			if (mode == 0) {
				return;
			}
		}
		if (column == getModel(panel).editColumn) {
			markRow();
			if (mode == 0) {
				return;
			}
		}
		if (AppEdition.isPaidMode()) {
			if (column == getModel(panel).entryColumn) {
				openEntryEditor();
				if (mode == 0) {
					return;
				}
			}
		}
		if (getModel(panel).getChoiceAt(column) != null) {
			SeriesItem choice = getModel(panel).getChoiceAt(column);
			TreeNode5 node = getModel(panel).getNode().getKey();
			if (node != null) {
				showApplyMenu(choice.attributeFor(node));
			}
			if (mode == 0) {
				return;
			}
		}
		if (column == getModel(panel).commentColumn) {
			openComment();
			if (mode == 0) {
				return;
			}
		}
		if (getModel(panel).getColumnAt(column) != null) {
			showHeaderMenu();
		}
	}

	private void extendSelection() {
		int mode = Resource.getMode();
		if ((pressEvent.getModifiersEx() & 64) == 64) {
			if (lastSelectedRow < 0) {
				return;
			}
			Object obj = getModel(panel).getItemAt(lastSelectedRow);
			if (obj == null) {
				return;
			}
			if (!(obj instanceof Item)) {
				return;
			}
			boolean selected = getModel(panel).isSelected((Item) obj);
			rangeUpdate: {
				if (row < lastSelectedRow) {
					int i = row;
					while (i < lastSelectedRow) {
						getModel(panel).setItemSelected(i, selected);
						++i;
						if (mode == 0) {
							break rangeUpdate;
						}
					}
				}
				if (lastSelectedRow < row) {
					int i = row;
					while (i > lastSelectedRow) {
						getModel(panel).setItemSelected(i, selected);
						--i;
						if (mode == 0) {
							return;
						}
					}
				}
			}
			if (mode == 0) {
				getModel(panel).select(getModel(panel).getItemAt(row));
				lastSelectedRow = row;
			}
		} else {
			getModel(panel).select(getModel(panel).getItemAt(row));
			lastSelectedRow = row;
		}
		getModel(panel).fireTableDataChanged();
	}

	private void showRowMenu() {
		int mode = Resource.checkMode();
		if (pressEvent.getButton() == 1) {
			if (!getSelectionState(panel).handleClick(pressEvent, getTable(panel), row)) {
				return;
			}
			getModel(panel).fireTableDataChanged();
			if (mode == 0) {
				return;
			}
		}
		if (pressEvent.getButton() == 3) {
			if (entry == null) {
				return;
			}
			getSelectionState(panel).showMenuFor(getTable(panel), row);
			if (rowMenu == null) {
				rowMenu = new JPopupMenu();
				rowMenu.add(new CopyItem(this));
				rowMenu.add(new CutItem(this));
				rowMenu.add(new PasteItem(this, panel));
				rowMenu.add(new DeleteItem(this));
				rowMenu.add(new ColumnVisibilityItem(getSelectionState(panel), getTable(panel)));
				rowMenu.add(new ColumnOrderItem(getSelectionState(panel), getTable(panel)));
				rowMenu.add(subMenu = new JMenu(labels[0]));
				rowMenu.add(new ClearItem(this));
				if (canUseExtras()) {
					rowMenu.add(new MoveItem(this, false));
					rowMenu.add(new MoveItem(this, true));
				}
				if (ContentProfile.isKnownPackage(labels[4])) {
					rowMenu.add(new ExtraItem(this));
				}
			}
			MenuUtil.setup(subMenu, entry, null);
			rowMenu.show(getTable(panel), pressEvent.getX(), pressEvent.getY());
		}
	}

	private boolean canUseExtras() {
		return false;
	}

	private void markRow() {
		if (entry == null) {
			return;
		}
		if (isReadOnly(panel)) {
			return;
		}
		getModel(panel).markRow(row);
		setDirty(panel, true);
	}

	private void openEntryEditor() {
		if (pressEvent.getButton() == 1) {
			if (pressEvent.getClickCount() < 2 || entry == null) {
				return;
			}
			TreeNode5 node = getModel(panel).getNode().getKey();
			if (node == null) {
				return;
			}
			ItemSelection2 selection = entry.getList(node);
			boolean readOnly = !selection.canModify();
			ItemSelectionDialog dialog = new ItemSelectionDialog(entry.toString(), getFrame(panel), selection.getItems(), readOnly, panel.getGraphicsConfiguration());
			if (readOnly) {
				return;
			}
			if (!dialog.isConfirmed()) {
				return;
			}
			entry.getList(node).replaceAll(dialog.getSelection());
			panel.refreshPanel();
		}
	}

	private void showApplyMenu(final SelectionState2 state) {
		DebugLog.log(labels[3]);
		if (isReadOnly(panel)) {
			return;
		}
		if (SwingUtilities.isLeftMouseButton(pressEvent)) {
			getModel(panel).applyState(state, row);
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		JMenuItem onceItem = new JMenuItem(Strings.getText(labels[2]));
		menu.add(onceItem);
		onceItem.addActionListener(e -> getModel(panel).applyTo(null, row, true));
		JMenuItem infoItem = new JMenuItem(Strings.getText(labels[1]));
		menu.add(infoItem);
		infoItem.addActionListener(e -> {
			int mode = Resource.getMode();
			if (entry == null) {
				getModel(panel).applyState(state, DiagramRegistry.getDefaultCatalog());
				if (mode != 0) {
					return;
				}
			}
			getModel(panel).clearState(state, entry);
		});
		JMenuItem allItem = new JMenuItem(Strings.getText(labels[5]));
		menu.add(allItem);
		allItem.addActionListener(e -> getModel(panel).applyTo(null, row, false));
		menu.show(getTable(panel), pressEvent.getX(), pressEvent.getY());
	}

	private void openComment() {
		if (entry == null) {
			return;
		}
		Actions actions = getFrame(panel).getActions();
		TreeNode5 node = getModel(panel).getNode().getKey();
		if (node == null) {
			return;
		}
		actions.editComment(getFrame(panel), entry, CommentMode.ENTRY, node, null, !isReadOnly(panel), r -> {
			if (r) {
				getModel(panel).refresh();
			}
		}, panel.getGraphicsConfiguration());
	}

	private void onEmptyAction() {
	}

	private void showHeaderMenu() {
		if (isReadOnly(panel)) {
			return;
		}
		if (pressEvent.getButton() != 3) {
			return;
		}
		if (headerMenu == null) {
			headerMenu = new JPopupMenu();
			headerMenu.add(new TitleItem(this, ""));
			headerMenu.add(new JSeparator());
			headerMenu.add(new LevelItem(this, Score.L0));
			headerMenu.add(new LevelItem(this, Score.L1));
			headerMenu.add(new LevelItem(this, Score.L2));
			headerMenu.add(new LevelItem(this, Score.L3));
			headerMenu.add(new LevelItem(this, Score.L4));
			headerMenu.add(new LevelItem(this, Score.L5));
			headerMenu.add(new LevelItem(this, Score.NA));
			headerMenu.add(new HideItem(panel));
			headerMenu.add(new ResetItem(panel));
			headerMenu.add(toggleItem = new ToggleMenuItem(this));
		}
		if (toggleItem != null) {
			boolean enabled = !getModel(panel).getColumnAt(column).isLocked();
			toggleItem.setEnabled(enabled);
		}
		headerMenu.show(getTable(panel), pressEvent.getX(), pressEvent.getY());
	}

	static Item getEntry(RowContextMenuAdapter adapter) {
		return adapter.entry;
	}

	static int getRow(RowContextMenuAdapter adapter) {
		return adapter.row;
	}

	static int getColumn(RowContextMenuAdapter adapter) {
		return adapter.column;
	}

	// decodes the string constants
	static {
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		outer: while (true) {
			int key = 74;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int phase = pass;
				char[] buffer = chunk.toCharArray();
				int limit = buffer.length;
				int pos = 0;
				int mask = key;
				int ready;
				if (limit <= 1) {
					ready = 0;
				} else {
					ready = 1;
				}
				while (true) {
					if (ready != 0) {
						if (limit <= pos) {
							String value = new String(buffer).intern();
							switch (phase) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									labels = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0019';
									offset = -1;
									break;
							}
							key = 48;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						ready = 0;
						continue;
					}
					char[] target = buffer;
					int at = pos;
					int xorKey = mask;
					while (true) {
						char current = target[at];
						int salt;
						switch (pos % 7) {
							case 0:
								salt = 103;
								break;
							case 1:
								salt = 15;
								break;
							case 2:
								salt = 56;
								break;
							case 3:
								salt = 113;
								break;
							case 4:
								salt = 63;
								break;
							case 5:
								salt = 13;
								break;
							default:
								salt = 68;
								break;
						}
						target[at] = (char) (current ^ (xorKey ^ salt));
						pos++;
						if (mask != 0) {
							ready = 1;
							break;
						}
						xorKey = mask;
						target = buffer;
						at = mask;
					}
				}
			}
		}
	}
}
