/*
 * Handles mouse presses on a tree table panel. Each press records the row, the model column and
 * the row's value. It then dispatches on which model column was hit: toggling membership in the
 * panel's expanded set, row selection or the full row menu, delete, the selection dialog,
 * comments, column options or the level menus. The pressed row's data stays in fields so that menu
 * items built with this handler can read it later through the static accessors. Two level menus
 * are built in the constructor, and the full row menu is built on the first right click in the
 * click column.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class TableMouseHandler3 extends MouseAdapter {

	/**
	 * Kept so that later steps and menu items can read the button, click count, modifiers and
	 * position of the last press.
	 */
	private MouseEvent
		pressEvent;
	private int
		pressedRow;
	private int
		pressedColumn;
	/**
	 * Row of the last plain click in the toggle column, where a shift-click range starts; -1 until
	 * that first click.
	 */
	private int
		anchorRow = -1;
	private JPopupMenu
		fullPopupMenu, rowPopupMenu = new JPopupMenu(),
		multiPopupMenu;
	private DeleteItem
		deleteItem;
	private JMenu
		submenu;
	/**
	 * Null when the pressed row's value is not a TreeItem; pressedLink and pressedTarget are taken
	 * from it and are null then too.
	 */
	private TreeItem
		pressedValue;
	private Item
		pressedLink;
	private TopicNode
		pressedTarget;
	/**
	 * Created only when the context's parent chain has exactly one element; otherwise they stay
	 * null and showContextMenu skips enabling them.
	 */
	private MenuEntry
		singleMenuEntry, multiMenuEntry;

	final TreeTablePanel2
		owner;

	TableMouseHandler3(TreeTablePanel2 owner) {
		this.owner = owner;
		// Level entries L0 to L5 and NA; the row menu also gets a custom-level item, which the
		// multi-row menu lacks.
		rowPopupMenu.add(new LevelMenuItem(this, Level.L0));

		rowPopupMenu.add(new LevelMenuItem(this, Level.L1));

		rowPopupMenu.add(new LevelMenuItem(this, Level.L2));

		rowPopupMenu.add(new LevelMenuItem(this, Level.L3));

		rowPopupMenu.add(new LevelMenuItem(this, Level.L4));

		rowPopupMenu.add(new LevelMenuItem(this, Level.L5));

		rowPopupMenu.add(new LevelMenuItem(this, Level.NA));

		rowPopupMenu.add(new CustomLevelItem(this));

		rowPopupMenu.add(new JSeparator());

		rowPopupMenu.add(new PlaceholderItem(this, ""));

		rowPopupMenu.add(new JSeparator());
		if (TreeTablePanel2.getContext(owner).getParentChain().size() == 1) {
			{
				rowPopupMenu.add(singleMenuEntry = new MenuEntry(this));
			}
		}

		multiPopupMenu = new JPopupMenu();
		multiPopupMenu.add(new LevelMenuItem(this, Level.L0));

		multiPopupMenu.add(new LevelMenuItem(this, Level.L1));

		multiPopupMenu.add(new LevelMenuItem(this, Level.L2));

		multiPopupMenu.add(new LevelMenuItem(this, Level.L3));

		multiPopupMenu.add(new LevelMenuItem(this, Level.L4));

		multiPopupMenu.add(new LevelMenuItem(this, Level.L5));

		multiPopupMenu.add(new LevelMenuItem(this, Level.NA));

		multiPopupMenu.add(new JSeparator());

		multiPopupMenu.add(new PlaceholderItem(this, ""));

		multiPopupMenu.add(new JSeparator());
		if (TreeTablePanel2.getContext(owner).getParentChain().size() == 1) {
			{
				multiPopupMenu.add(multiMenuEntry = new MenuEntry(this));
			}
		}

	}

	@Override
	public void mousePressed(MouseEvent event) {
		pressEvent = event;
		Point point = event.getPoint();
		pressedRow = TreeTablePanel2.getTable(owner).rowAtPoint(point);
		// A press below the last row gives -1 and returns early, so the column and value fields
		// keep their values from the previous press.
		if (pressedRow < 0) {
			return;
		}

		int columnAtPoint = TreeTablePanel2.getTable(owner).columnAtPoint(point);
		// Converting to the model index keeps the column checks below right after the user
		// reorders columns.
		pressedColumn = TreeTablePanel2.getTable(owner).convertColumnIndexToModel(columnAtPoint);
		TreeTablePanel2.getTable(owner).changeSelection(pressedRow, columnAtPoint, false, false);
		// Cleared first so a row whose value is not a TreeItem leaves all three fields null.
		pressedValue = null;
		pressedLink = null;
		pressedTarget = null;
		Object item = TreeTablePanel2.getModel(owner).getValueAt(pressedRow);
		if (item instanceof TreeItem) {
			pressedValue = (TreeItem) item;
			pressedLink = pressedValue.getNode();
			pressedTarget = pressedValue.getBlock();
		}

		// Tests run in this order and the first match wins, so a column that has a column
		// definition is handled as an option even if it is also the comment column.
		if (pressedColumn == TreeTablePanel2.getModel(owner).toggleColumn) {
			toggleRowSelection();
		}

		else if (pressedColumn == TreeTablePanel2.getModel(owner).ignoreColumn) {
			return;
		}

		else if (pressedColumn == TreeTablePanel2.getModel(owner).clickColumn) {
			handleRowClick();
		}

		else if (pressedColumn == TreeTablePanel2.getModel(owner).deleteColumn) {
			deleteRow();
		}

		else if (pressedColumn == TreeTablePanel2.getModel(owner).editColumn) {
			editOnDoubleClick();
		}

		else if (pressedColumn == TreeTablePanel2.getModel(owner).lockColumn) {
			return;
		}

		else if (TreeTablePanel2.getModel(owner).getColumnDef(pressedColumn) != null) {
			applyOption(TreeTablePanel2.getModel(owner).getColumnDef(pressedColumn).resolveFor(TreeTablePanel2.getProject(owner)));
		}

		else if (pressedColumn == TreeTablePanel2.getModel(owner).commentColumn) {
			openComment();
		}

		else if (TreeTablePanel2.getModel(owner).getCellMenu(pressedColumn) != null) {
			showContextMenu();
		}

		// The pressed cell is selected again after the handler runs, since handlers may have
		// refreshed the model.
		TreeTablePanel2.getTable(owner).changeSelection(pressedRow, columnAtPoint, false, false);
	}

	private void toggleRowSelection() {

		// Shift-click sets every row from the pressed row up to, but not including, the anchor to
		// the anchor row's state: anchor 2 and press 5 updates rows 5, 4 and 3. The anchor itself
		// does not move.
		if ((pressEvent.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK) {
			Object item = TreeTablePanel2.getModel(owner).getValueAt(anchorRow);
			boolean
				contains = TreeTablePanel2.getExpanded(owner).contains(item);
			if (pressedRow < anchorRow) {
				for (int row = pressedRow; row < anchorRow; row++) {
					setRowSelected(contains, TreeTablePanel2.getModel(owner).getValueAt(row));
				}

			}

			if (anchorRow < pressedRow) {
				for (int row = pressedRow; row > anchorRow; row--) {
					setRowSelected(contains, TreeTablePanel2.getModel(owner).getValueAt(row));
				}

			}

			TreeTablePanel2.getModel(owner).fireTableDataChanged();
			return;
		}

		// A plain click flips the pressed row's membership and makes it the new anchor.
		Object item = TreeTablePanel2.getModel(owner).getValueAt(pressedRow);
		if (TreeTablePanel2.getExpanded(owner).contains(item)) {
			{
				TreeTablePanel2.getExpanded(owner).remove(item);
			}
		}

		else {
			TreeTablePanel2.getExpanded(owner).add(item);
		}

		anchorRow = pressedRow;
		TreeTablePanel2.getModel(owner).fireTableDataChanged();
	}

	private void setRowSelected(boolean selected, Object item) {
		if (selected) {
			{
				TreeTablePanel2.getExpanded(owner).add(item);
				return;
			}

		}

		TreeTablePanel2.getExpanded(owner).remove(item);
	}

	private void handleRowClick() {
		if (pressEvent.getButton() == MouseEvent.BUTTON1) {
			{
				// Left clicks go to the tree's own selection logic, and the table is refreshed
				// only when that call returns true.
				if (!TreeTablePanel2.getTree(owner).handleMouseSelection(pressEvent, TreeTablePanel2.getTable(owner), pressedRow)) {
					return;
				}

				TreeTablePanel2.getModel(owner).fireTableDataChanged();
				return;
			}

		}

		if (pressEvent.getButton() != MouseEvent.BUTTON3) {
			return;
		}

		// Right clicks on rows without a TreeItem open no menu.
		if (pressedValue == null) {
			return;
		}

		TreeTablePanel2.getTree(owner).selectRow(TreeTablePanel2.getTable(owner), pressedRow);
		if (fullPopupMenu == null) {
			{
				fullPopupMenu = new JPopupMenu();
				// Outside enterprise mode the menu starts with a link item.
				if (!Features.isEnterpriseMode()) {
					{
						fullPopupMenu.add(new LinkItem(this));
					}

				}

				fullPopupMenu.add(new EditItem(this));

				fullPopupMenu.add(new CopyItem(this));

				fullPopupMenu.add(new MoveUpItem(this));

				fullPopupMenu.add(new MoveDownItem(this));

				fullPopupMenu.add(new CommentItem(this));

				fullPopupMenu.add(new ColumnVisibilityItem(TreeTablePanel2.getTree(owner), TreeTablePanel2.getTable(owner)));

				fullPopupMenu.add(new ColumnOrderItem(TreeTablePanel2.getTree(owner), TreeTablePanel2.getTable(owner)));

				fullPopupMenu.add(deleteItem = new DeleteItem(this));

				fullPopupMenu.add(submenu = new JMenu(labels[1]));

				fullPopupMenu.add(new ExpandItem(this));

				fullPopupMenu.add(new CollapseItem(this));

			}

		}

		// Delete is enabled only for DeferredLink rows or rows whose value has a node, and is
		// re-evaluated on every show.
		deleteItem.setEnabled(false);
		if (isSpecialRow()) {
			{
				deleteItem.setEnabled(true);
			}

		}

		if (hasLink()) {
			{
				deleteItem.setEnabled(true);
			}

		}

		// The submenu is refilled for the pressed value on each show.
		MenuUtil.populate(submenu, pressedValue, TreeTablePanel2.getProject(owner));
		fullPopupMenu.show(TreeTablePanel2.getTable(owner), pressEvent.getX(), pressEvent.getY());
	}

	private void editOnDoubleClick() {
		if (isSpecialRow()) {
			return;
		}

		if (pressedValue == null) {
			return;
		}

		if (pressEvent.getButton() == MouseEvent.BUTTON1) {
			{
				if (pressEvent.getClickCount() < 2) {
					return;
				}

				ItemSelection2
					list = pressedValue.resolveFor(TreeTablePanel2.getProject(owner));
				// The dialog is read-only unless the panel is writable and isInLeftOf holds for
				// the value; the selection is replaced only when it is editable and confirmed.
				boolean
					editable = (!TreeTablePanel2.isReadOnly(owner) && TreeTablePanel2.isInLeftOf(owner, pressedValue));
				ItemSelectionDialog
					dialog = new ItemSelectionDialog(pressedValue.toString(), TreeTablePanel2.getContext(owner), list.getItems(), (!editable), Strings.fromEvent(pressEvent));
				if (editable) {
					if (dialog.isConfirmed()) {
						{
							pressedValue.resolveFor(TreeTablePanel2.getProject(owner)).replaceAll(dialog.getSelection());
							owner.refresh();
						}

					}

				}

			}

		}

		// A right click here offers configure, mouse and key items instead; the key item is
		// enabled only when isInLeftOf holds.
		if (pressEvent.getButton() == MouseEvent.BUTTON3) {
			{
				JPopupMenu
					menu = new JPopupMenu();
				menu.add(new ConfigureItem(this));

				menu.add(TreeTablePanel2.getMouse(owner));

				menu.add(TreeTablePanel2.getKeys(owner));

				TreeTablePanel2.getKeys(owner).setEnabled(TreeTablePanel2.isInLeftOf(owner, pressedValue));
				menu.show(TreeTablePanel2.getTable(owner), pressEvent.getX(), pressEvent.getY());
			}

		}

	}

	private void openComment() {
		if (isSpecialRow()) {
			return;
		}

		if (pressedValue == null) {
			return;
		}

		if (pressEvent.getButton() == MouseEvent.BUTTON1) {
			{
				if (pressEvent.getClickCount() < 2) {
					return;
				}

				Actions
					formatter = TreeTablePanel2.getContext(owner).getActions();
				boolean
					editable = (!TreeTablePanel2.isReadOnly(owner) && TreeTablePanel2.isInLeftOf(owner, pressedValue));
				// The callback reloads the model only when the comment was saved.
				formatter.editComment(TreeTablePanel2.getContext(owner), pressedValue, CommentMode.DEFAULT, TreeTablePanel2.getProject(owner), null, editable, saved -> {
					if (saved) {
						TreeTablePanel2.getModel(owner).reload();
					}
				}, owner.getGraphicsConfiguration());
			}

		}

	}

	/**
	 * Any button and click count delete the row; DeferredLink rows are kept.
	 */
	private void deleteRow() {
		if (isSpecialRow()) {
			return;
		}

		TreeTablePanel2.getModel(owner).deleteItem(pressedValue);
	}

	/**
	 * DeferredLink rows count as special: they cannot be edited, commented or deleted from here,
	 * and options apply to their block.
	 */
	private boolean isSpecialRow() {
		return pressedValue instanceof DeferredLink;
	}

	private boolean hasLink() {
		return pressedValue != null && pressedValue.getNode() != null;
	}

	private void applyOption(SelectionState2 state) {
		// Read-only panels and values for which isInRightOf holds ignore option clicks.
		if (TreeTablePanel2.isReadOnly(owner) || TreeTablePanel2.isInRightOf(owner, pressedValue)) {
			return;
		}

		// Row 0 applies the option to all rows through a menu instead of to one row.
		if (pressedRow == 0) {
			showTopMenu(state);
			return;
		}

		if (isSpecialRow()) {
			TreeTablePanel2.getModel(owner).applyState(state, pressedValue.getBlock());
			return;
		}

		TreeTablePanel2.getModel(owner).applyState(state, pressedValue);
	}

	private void showTopMenu(SelectionState2 state) {
		if (!SwingUtilities.isRightMouseButton(pressEvent)) {
			return;
		}

		JPopupMenu
			menu = new JPopupMenu();
		JMenuItem
			applyToAll = new JMenuItem(Strings.translate(labels[0]));
		menu.add(applyToAll);
		// The two entries pass true and false to applyState to add or remove the option across all
		// rows.
		applyToAll.addActionListener(event -> TreeTablePanel2.getModel(owner).applyState(state, true));
		JMenuItem
			removeFromAll = new JMenuItem(Strings.translate(labels[2]));
		menu.add(removeFromAll);
		removeFromAll.addActionListener(event -> TreeTablePanel2.getModel(owner).applyState(state, false));
		menu.show(TreeTablePanel2.getTable(owner), pressEvent.getX(), pressEvent.getY());
	}

	private void showContextMenu() {
		if (TreeTablePanel2.isReadOnly(owner) || TreeTablePanel2.isInRightOf(owner, pressedValue)) {
			return;
		}

		// Only right clicks on writable, non-DeferredLink rows without an enabled block reach the
		// menus below.
		if (TreeItem.isBlockEnabled(pressedValue)) {
			return;
		}

		if (pressedValue instanceof DeferredLink) {
			return;
		}

		if (pressEvent.getButton() != MouseEvent.BUTTON3) {
			return;
		}

		if (TreeTablePanel2.getModel(owner).getCellMenu(pressedColumn).hasMenu()) {
			{
				// The cell menu is created empty, so it is only shown once it has entries.
				JPopupMenu
					curMenu = new JPopupMenu();
				if (curMenu.getComponentCount() > 0) {
					{
						curMenu.show(TreeTablePanel2.getTable(owner), pressEvent.getX(), pressEvent.getY());
					}

				}

				return;
			}

		}

		if (singleMenuEntry != null) {
			{
				singleMenuEntry.setEnabled(false);
				// Each level menu's extra entry is enabled only when the item it belongs to is
				// present in the project.
				if (TreeItem.isPresent(pressedTarget, TreeTablePanel2.getProject(owner))) {
					{
						singleMenuEntry.setEnabled(true);
					}

				}

			}

		}

		if (multiMenuEntry != null) {
			{
				multiMenuEntry.setEnabled(false);
				if (TreeItem.isPresent(pressedLink, TreeTablePanel2.getProject(owner))) {
					{
						multiMenuEntry.setEnabled(true);
					}

				}

			}

		}

		// A row with a target gets the row menu, else a row with a link gets the multi-row menu,
		// else the row menu again.
		if (pressedTarget != null) {
			{
				rowPopupMenu.show(TreeTablePanel2.getTable(owner), pressEvent.getX(), pressEvent.getY());
				return;
			}

		}

		if (pressedLink != null) {
			{
				multiPopupMenu.show(TreeTablePanel2.getTable(owner), pressEvent.getX(), pressEvent.getY());
				return;
			}

		}

		rowPopupMenu.show(TreeTablePanel2.getTable(owner), pressEvent.getX(), pressEvent.getY());
	}

	/** Opens the comment of the pressed row, as a double click on its comment cell does. */
	void commentPressed() {
		// Unlike openComment, this needs no double left click.
		if (isSpecialRow() || pressedValue == null) {
			return;
		}
		Actions formatter = TreeTablePanel2.getContext(owner).getActions();
		boolean editable = !TreeTablePanel2.isReadOnly(owner) && TreeTablePanel2.isInLeftOf(owner, pressedValue);
		formatter.editComment(TreeTablePanel2.getContext(owner), pressedValue, CommentMode.DEFAULT, TreeTablePanel2.getProject(owner), null, editable, saved -> {
			if (saved) {
				TreeTablePanel2.getModel(owner).reload();
			}
		}, owner.getGraphicsConfiguration());
	}

	/**
	 * These static accessors let menu items read what the last press recorded.
	 */
	static TreeItem getValue(TableMouseHandler3 handler) {
		return handler.pressedValue;
	}

	static MouseEvent getPressEvent(TableMouseHandler3 handler) {
		return handler.pressEvent;
	}

	static TopicNode getTarget(TableMouseHandler3 handler) {
		return handler.pressedTarget;
	}

	static boolean isSpecialRow(TableMouseHandler3 handler) {
		return handler.isSpecialRow();
	}

	static int getRow(TableMouseHandler3 handler) {
		return handler.pressedRow;
	}

	static int getColumn(TableMouseHandler3 handler) {
		return handler.pressedColumn;
	}

	private static final String[]
		labels;

	// Decodes the label strings, chunk by chunk.
	static {
		String[]
			result = new String[3];
		int
			index = 0;
		String
			encoded = "";
		int
			encodedLength = encoded.length();
		char
			chunk = ((char) 7);
		int
			pos = -1;
		while (true) {
			char[] chars = encoded.substring(++pos, pos + chunk).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 94;
						break;
					case 1:
						key = 34;
						break;
					case 2:
						key = 67;
						break;
					case 3:
						key = 42;
						break;
					case 4:
						key = 29;
						break;
					case 5:
						key = 119;
						break;
					default:
						key = 63;
						break;
				}

				// Each char is XORed with 42 and a key that cycles through seven values by its
				// index within the chunk.
				chars[i] ^= 42 ^ key;
				i++;
			} while (i < chars.length);

			result[index++] = new String(chars).intern();
			// Chunks run in one block until the end of the encoded text; the first is 7 chars
			// long.
			if ((pos += chunk) < encodedLength) {
				chunk = encoded.charAt(pos);
				continue;
			}

			break;
		}

		labels = result;
	}
}
