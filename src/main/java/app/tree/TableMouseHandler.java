package app.tree;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * Mouse handler for {@link TableContext} that resolves the clicked row and model
 * column and dispatches to the action belonging to that column.
 */
class TableMouseHandler extends MouseAdapter implements OpenAction.Owner {

	// --- Collaboration ----------------------------------------------------------

	final TableContext table;

	// --- State ============================================================

	/**
	 * Holds the active press event so selection logic can inspect modifiers
	 * (shift-range selection vs toggle).
	 */
	private MouseEvent pressEvent;

	/**
	 * View row of the active mouse gesture.
	 */
	private int row;

	/**
	 * Column index in the <em>model</em> coordinate system.
	 */
	private int column;

	/**
	 * Row of the previous plain selection click, used as the anchor of a
	 * shift-range selection. Initialised to {@code -1}.
	 */
	private int lastRow = -1;

	/**
	 * Lazily-built popup of the row menu column. Reused across
	 * {@link #showRowMenu()} calls.
	 */
	private JPopupMenu rowPopup;

	/**
	 * Lazily-built popup of the open column.
	 */
	private JPopupMenu cellPopup;

	/**
	 * Popup for attribute cells of rows with a topic (or without a parent item).
	 */
	private final JPopupMenu primaryPopup;

	/**
	 * Popup for attribute cells of rows that only have a parent item.
	 */
	private final JPopupMenu secondaryPopup;

	/**
	 * Comment item of the row popup; enabled for locked rows and rows with a
	 * parent item.
	 */
	private CommentItem commentItem;

	/**
	 * Submenu of the row popup, reconfigured by {@link MenuUtil} each time the
	 * popup is shown.
	 */
	private JMenu submenu;

	/**
	 * The row's value when it is a {@link TreeItem}, else {@code null}.
	 */
	private TreeItem selectedItem;

	/**
	 * The {@link Item} of {@link #selectedItem}.
	 */
	private Item parent;

	/**
	 * Topic of {@link #selectedItem} (using {@link TreeItem#getBlock()}).
	 */
	private TopicNode context;

	/**
	 * Scope item of {@link #primaryPopup}; only present in single-scope mode.
	 */
	private ScopeToggleItem primaryItem;

	/**
	 * Scope item of {@link #secondaryPopup}; only present in single-scope mode.
	 */
	private ScopeToggleItem secondaryItem;

	/**
	 * Only enabled when {@link #context} is non-{@code null}.
	 */
	private final DetailsAction detailsAction;

	/**
	 * Only enabled when {@link #context} is selected.
	 */
	private final RemoveAction removeAction;

	/**
	 * Only shown from version 2021.2 on; enabled when {@link #context} is non-{@code null}.
	 */
	private final OpenAction openAction;

	/**
	 * Only shown from version 2021.2 on; enabled for pinnable topics.
	 */
	private final PinAction pinAction;

	/**
	 * Cached strings for this class (menu labels and lookup keys).
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[6];
		int count = unpack("", 9, 48, decoded, 0);
		unpack("", 11, 37, decoded, count);
		labels = decoded;
	}

	// Splits a packed run of length-prefixed entries and decodes each of them.
	private static int unpack(String packed, int length, int key, String[] out, int count)
	{
		int start = 0;
		while (true) {
			out[count++] = decode(packed.substring(start, start + length), key);
			start += length;
			if (start >= packed.length()) {
				return count;
			}
			length = packed.charAt(start);
			start++;
		}
	}

	// Reverses the XOR encoding of a single entry.
	private static String decode(String encoded, int key)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 57;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

    /**
	 * Builds the attribute cell popups for the given {@link TableContext} instance.
	 *
	 * @param table the table component this handler is attached to
	 */
    TableMouseHandler(TableContext table)
	{
		this.table = table;
        this.detailsAction = new DetailsAction(this);
        this.removeAction = new RemoveAction(this);
        this.openAction = new OpenAction(this);
        this.pinAction = new PinAction(this);

		primaryPopup = new JPopupMenu();
		primaryPopup.add(new LevelItem(this, Score.L0));
		primaryPopup.add(new LevelItem(this, Score.L1));
		primaryPopup.add(new LevelItem(this, Score.L2));
		primaryPopup.add(new LevelItem(this, Score.L3));
		primaryPopup.add(new LevelItem(this, Score.L4));
		primaryPopup.add(new LevelItem(this, Score.L5));
		primaryPopup.add(new LevelItem(this, Score.NA));
		primaryPopup.add(new JSeparator());
		primaryPopup.add(new ApplyToAllItem(this));
		primaryPopup.add(new ApplyToAncestorsItem(this));
		primaryPopup.add(new JSeparator());
		primaryPopup.add(new TitleItem(this, ""));
		primaryPopup.add(new TitleItem(this, labels[2]));
		primaryPopup.add(new TitleItem(this, ""));
		primaryPopup.add(new JSeparator());
		if (TableContext.getOwner(table).getPluginList().size() == 1) {
			// Only present in single-scope mode.
			primaryPopup.add(primaryItem = new ScopeToggleItem(this));
		}
		if (!AppEdition.isEnterpriseMode()) {
			primaryPopup.add(new JumpToTopicAction(this));
			primaryPopup.add(new FindInMapAction(this));
		}

		secondaryPopup = new JPopupMenu();
		secondaryPopup.add(new LevelItem(this, Score.L0));
		secondaryPopup.add(new LevelItem(this, Score.L1));
		secondaryPopup.add(new LevelItem(this, Score.L2));
		secondaryPopup.add(new LevelItem(this, Score.L3));
		secondaryPopup.add(new LevelItem(this, Score.L4));
		secondaryPopup.add(new LevelItem(this, Score.L5));
		secondaryPopup.add(new LevelItem(this, Score.NA));
		secondaryPopup.add(new JSeparator());
		// The secondary popup carries no propagation items.
		secondaryPopup.add(new TitleItem(this, ""));
		secondaryPopup.add(new JSeparator());
		if (TableContext.getOwner(table).getPluginList().size() == 1) {
			secondaryPopup.add(secondaryItem = new ScopeToggleItem(this));
		}
		if (!AppEdition.isEnterpriseMode()) {
			secondaryPopup.add(new JumpToTopicAction(this));
			secondaryPopup.add(new FindInMapAction(this));
		}

	}

	// ── MOUSE EVENT DISPATCH ──────────────────────────────────────────────
	//
	// Translates the click into (row, model column), resolves the row's
	// TreeItem / Item / TopicNode and dispatches on the clicked column. The
	// JTable selection is synced to the clicked cell before and after.
    @Override
	public void mousePressed(MouseEvent event)
	{
		// While the registry handle is set, the first matching column ends the dispatch.
		Strings[] r = TreeNode4.getRegistry();
		this.pressEvent = event;
        Point point = event.getPoint();
        this.row = TableContext.getTable(this.table).rowAtPoint(point);
        if (this.row < 0) {
            return;
        }
        int clickViewColumn = TableContext.getTable(this.table).columnAtPoint(point);
        int modelColumnIndex = TableContext.getTable(this.table).convertColumnIndexToModel(clickViewColumn);
        this.column = modelColumnIndex;
		TableContext.getTable(this.table).changeSelection(this.row, clickViewColumn, false, false);
        this.context = null;
		this.parent = null;
        this.selectedItem = null;
		// Rows whose value is not a TreeItem leave all three fields null.
        Object o = TableContext.getModel(this.table).getRowAt(this.row);
        if (o instanceof TreeItem) {
            this.selectedItem = (TreeItem)o;
            this.parent = this.selectedItem.getNode();
            this.context = this.selectedItem.getBlock();
        }
		dispatch:
		{
			if (this.column == TableContext.getModel(this.table).colSelect) {
				this.handleSelection();
				if (r != null) break dispatch;
			}
			if (this.column == TableContext.getModel(this.table).colDetails) {
				this.showRowDetail(event);
				if (r != null) break dispatch;
			}
			if (this.column == TableContext.getModel(this.table).colMenu) {
				this.showRowMenu();
				if (r != null) break dispatch;
			}
			if (this.column == TableContext.getModel(this.table).colComment) {
				this.openComment();
				if (r != null) break dispatch;
			}
			if (this.column == TableContext.getModel(this.table).colRemove) {
				this.removeRow();
				if (r != null) break dispatch;
			}
			if (this.column == TableContext.getModel(this.table).colOpen) {
				this.handleDoubleClick();
				if (r != null) break dispatch;
			}
			if (this.column != TableContext.getModel(this.table).colChoice || r == null) {
				if (TableContext.getModel(this.table).getColumnItem(this.column) != null) {
					this.applyChoice(TableContext.getModel(this.table).getColumnItem(this.column).attributeFor(TableContext.getScope(this.table)));
					if (r != null) break dispatch;
				}
				if (TableContext.getModel(this.table).getColumnEntry(this.column) != null) {
					this.showContextMenu();
				}
			}
		}
		TableContext.getTable(this.table).changeSelection(this.row, clickViewColumn, false, false);
    }

	// ── SELECTION COLUMN ──────────────────────────────────────────────────
	//
	// A shift-click gives every row between the anchor and the clicked row
	// the anchor's selection state; a plain click toggles the clicked row
	// and makes it the new anchor.
    private void handleSelection()
	{
		if ((this.pressEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 64) {
			Object lastSelected = TableContext.getModel(this.table).getRowAt(this.lastRow);
			// Everything between the anchor and the cursor takes the anchor's state.
			boolean selected = TableContext.getSelectedSet(this.table).contains(lastSelected);
			if (this.row < this.lastRow) {
                for (int i = this.row; i < this.lastRow; ++i) {
                    this.setSelected(selected, TableContext.getModel(this.table).getRowAt(i));
                }
            }
			if (this.lastRow < this.row) {
				for (int i = this.row; i > this.lastRow; --i) {
					this.setSelected(selected, TableContext.getModel(this.table).getRowAt(i));
				}
			}
            TableContext.getModel(this.table).fireTableDataChanged();
            return;
		}
        Object selected = TableContext.getModel(this.table).getRowAt(this.row);
		// Plain click: toggle the single row.
		if (TableContext.getSelectedSet(this.table).contains(selected)) {
			TableContext.getSelectedSet(this.table).remove(selected);
		}
		else {
			TableContext.getSelectedSet(this.table).add(selected);
		}
        this.lastRow = this.row;
        TableContext.getModel(this.table).fireTableDataChanged();
    }

    private void setSelected(boolean en, Object selected)
	{
		// `en` is supplied by the caller so the whole range gets the same state.
        if (en) {
            TableContext.getSelectedSet(this.table).add(selected);
        } else {
            TableContext.getSelectedSet(this.table).remove(selected);
        }
    }

	// ── DETAILS COLUMN ────────────────────────────────────────────────────
	//
	// Shows the rating summary of the row's topic in a dialog. Failures are
	// routed through DebugLog.
	private void showRowDetail(MouseEvent event)
	{
		try {
			if (this.context == null) {
				return;
			}
			Rating rating = TableContext.getRatings(this.table).get((TreeItem)this.context);
			if (rating == null) {
				return;
			}
			String text = rating.describeSummary(this.context, TableContext.getOwner(this.table));
			new BorderedDialog(this.context.getTitle(), text, Strings.fromEvent(event)).display();
		}
		catch (Exception e) {
			DebugLog.passThrough(e);
		}
	}

	// ── SHOW ROW MENU ─────────────────────────────────────────────────────
	//
	// Left-click hands the click to the selector; right-click opens the
	// row popup.
	private void showRowMenu()
	{
		Strings[] r = TreeNode4.getRegistry();
		if (this.pressEvent.getButton() == 1) {
			if (!TableContext.getSelector(this.table).select(this.pressEvent, TableContext.getTable(this.table), this.row)) {
				return;
			}
			TableContext.getModel(this.table).fireTableDataChanged();
			if (r != null) return;
		}
		if (this.pressEvent.getButton() == 3) {
			if (this.selectedItem == null) {
				return;
			}
			TableContext.getSelector(this.table).select(TableContext.getTable(this.table), this.row);
			if (this.rowPopup == null) {
				this.rowPopup = new JPopupMenu();
				if (!AppEdition.isEnterpriseMode()) {
					this.rowPopup.add(new RowJumpAction(this));
				}
				this.rowPopup.add(new RowSelectAction(this));
				this.rowPopup.add(new RowDeselectAction(this));
				this.rowPopup.add(new RowExpandAction(this));
				this.rowPopup.add(new RowCollapseAction(this));
				this.rowPopup.add(new RowCopyAction(this));
				this.rowPopup.add(new ColumnVisibilityItem(TableContext.getSelector(this.table), TableContext.getTable(this.table)));
				this.rowPopup.add(new ColumnOrderItem(TableContext.getSelector(this.table), TableContext.getTable(this.table)));
				this.rowPopup.add(this.commentItem = new CommentItem(this));
				this.rowPopup.add(this.submenu = new JMenu(labels[5]));
				this.rowPopup.add(new RowLocateAction(this));
				this.rowPopup.add(this.detailsAction);
				this.rowPopup.add(this.removeAction);
				// Open / Pin are only available from version 2021.2 on.
				if (VersionCheck.isVersionAtLeast(2021, 2)) {
					this.rowPopup.add(this.openAction);
					this.rowPopup.add(this.pinAction);
				}
			}
			// The comment item is enabled for locked rows and for rows with a parent item.
			this.commentItem.setEnabled(false);
			if (this.isNonEditable()) {
				this.commentItem.setEnabled(true);
			}
			if (this.hasParentRow()) {
				this.commentItem.setEnabled(true);
			}
			// Rebuilt on every click for the current row.
			MenuUtil.populate(this.submenu, this.selectedItem, TableContext.getScope(this.table));
			this.updateRowMenuState();
			this.updateSideMenuState();
			this.rowPopup.show(TableContext.getTable(this.table), this.pressEvent.getX(), this.pressEvent.getY());
		}
	}

	// ── HANDLE ROW MENU STATE ─────────────────────────────────────────────

	private void updateRowMenuState()
	{
		this.detailsAction.setEnabled(false);
		this.removeAction.setEnabled(false);
		if (this.context == null) {
			return;
		}
		this.detailsAction.setEnabled(true);
		this.removeAction.setEnabled(this.context.isSelected());
	}

	// ── HANDLE SIDE MENU STATE ────────────────────────────────────────────

	private void updateSideMenuState()
	{
		if (this.selectedItem == null) {
			return;
		}
		try {
			this.openAction.setEnabled(this.context != null);
			this.pinAction.setEnabled(false);
			// Pin follows the row's own topic ...
			if (this.selectedItem instanceof TopicNode) {
				TopicNode topic = this.selectedItem.getBlock();
				this.pinAction.setEnabled(topic.isPinnable());
			}
			// ... or, for nested items, the topic of their parent.
			if (this.selectedItem instanceof ItemLeaf) {
				TopicNode topic = this.selectedItem.getParent().getBlock();
				this.pinAction.setEnabled(topic.isPinnable());
			}
		}
		catch (Exception e) {
			DebugLog.passThrough(e);
		}
	}

	// ── CELL EDITING ──────────────────────────────────────────────────────
	//
	// A left double-click opens ItemSelectionDialog for the cell; the chosen
	// items replace the previous ones and the table is refreshed. A
	// right-click opens the cell popup.
	private void handleDoubleClick()
	{
		Strings[] r = TreeNode4.getRegistry();
		if (this.pressEvent.getButton() == 1) {
			if (this.pressEvent.getClickCount() < 2) {
				return;
			}
			if (this.isNonEditable()) {
				return;
			}
			ItemSelection2 sel = this.selectedItem.resolveFor(TableContext.getScope(this.table));
			boolean canModify = sel.canModify();
			ItemSelectionDialog dialog = new ItemSelectionDialog(this.selectedItem.toString(), TableContext.getOwner(this.table), sel.getItems(), !canModify, Strings.fromEvent(this.pressEvent));
			if (canModify && dialog.isConfirmed()) {
				sel.replaceAll(dialog.getSelection());
				this.table.refresh();
			}
			if (r != null) return;
		}
		if (this.pressEvent.getButton() == 3) {
			if (this.isNonEditable()) {
				return;
			}
			if (this.cellPopup == null) {
				this.cellPopup = new JPopupMenu();
				this.cellPopup.add(new SiblingRenameAction(this));
				this.cellPopup.add(TableContext.getCopyAction(this.table));
				this.cellPopup.add(TableContext.getPasteAction(this.table));
				if (!AppEdition.isEnterpriseMode()) {
					this.cellPopup.add(new JumpToTopicAction(this));
					this.cellPopup.add(new FindInMapAction(this));
				}
			}
			this.cellPopup.show(TableContext.getTable(this.table), this.pressEvent.getX(), this.pressEvent.getY());
		}
	}

	// ── REMOVE ROW ────────────────────────────────────────────────────────
	//
	// Removes the row from the model unless the table is read-only or the
	// row is locked.
	private void removeRow()
	{
		if (TableContext.isReadOnly(this.table)) {
			return;
		}
		if (this.isNonEditable()) {
			return;
		}
		TableContext.getModel(this.table).removeItem(this.selectedItem);
	}

	// ── OPEN COMMENT ──────────────────────────────────────────────────────
	//
	// Opens the comment editor for the row. The callback refreshes the model
	// when it receives true.
	private void openComment()
	{
		if (this.isNonEditable()) {
			return;
		}
		if (this.selectedItem == null) {
			return;
		}
		TableContext.getOwner(this.table).getActions().editComment(TableContext.getOwner(this.table), this.selectedItem, CommentMode.ROW, TableContext.getScope(this.table),
				null, !TableContext.isReadOnly(this.table),
				rsp -> {
					if (rsp.booleanValue()) {
						TableContext.getModel(this.table).refresh();
					}
				},
				this.table.getGraphicsConfiguration());
	}

	private boolean isNonEditable()
	{
		return this.selectedItem instanceof DeferredLink;
	}

	private boolean hasParentRow()
	{
		return this.selectedItem != null && this.selectedItem.getNode() != null;
	}

	// ── CHOICE CYCLING ────────────────────────────────────────────────────
	//
	// A click on a choice cell applies the column's state to the row. The
	// first row instead opens a popup that applies the state to the whole
	// column or propagates the column's choice item.
	private void applyChoice(SelectionState2 state)
	{
		Strings[] r = TreeNode4.getRegistry();
		if (TableContext.isReadOnly(this.table)) {
			return;
		}
		if (this.row == 0) {
			this.showChoiceMenu(state);
			if (r != null) return;
		}
		TableContext.getModel(this.table).applyState(state, this.selectedItem);
	}

	private void showChoiceMenu(SelectionState2 state)
	{
		if (!SwingUtilities.isRightMouseButton(this.pressEvent)) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		JMenuItem setItem = new JMenuItem(Strings.get(labels[3]));
		menu.add(setItem);
		setItem.addActionListener(e -> TableContext.getModel(this.table).applyToAll(state, true));
		JMenuItem clearItem = new JMenuItem(Strings.get(labels[4]));
		menu.add(clearItem);
		clearItem.addActionListener(e -> TableContext.getModel(this.table).applyToAll(state, false));
		JMenuItem propagateItem = new JMenuItem(Strings.get(labels[0]));
		menu.add(propagateItem);
		propagateItem.addActionListener(this::propagateToRows);
		JMenuItem propagateUpItem = new JMenuItem(Strings.get(labels[1]));
		menu.add(propagateUpItem);
		propagateUpItem.addActionListener(this::propagateUpToRows);
		menu.show(TableContext.getTable(this.table), this.pressEvent.getX(), this.pressEvent.getY());
	}

	// Without a resolved row every item of the list is updated, otherwise the parent item.
	private void propagateToRows(ActionEvent event)
	{
		SeriesItem choice = TableContext.getModel(this.table).getColumnItem(this.column);
		if (this.selectedItem == null) {
			for (TreeItem item : TableContext.getItemList(this.table).getAllItems()) {
				item.propagate(choice, TableContext.getScope(this.table), null);
			}
		}
		else {
			this.parent.propagate(choice, TableContext.getScope(this.table), null);
		}
		TableContext.getModel(this.table).fireTableDataChanged();
	}

	private void propagateUpToRows(ActionEvent event)
	{
		SeriesItem choice = TableContext.getModel(this.table).getColumnItem(this.column);
		if (this.selectedItem == null) {
			for (TreeItem item : TableContext.getItemList(this.table).getAllItems()) {
				item.propagateUp(choice, TableContext.getScope(this.table));
			}
		}
		else {
			this.parent.propagateUp(choice, TableContext.getScope(this.table));
		}
		TableContext.getModel(this.table).fireTableDataChanged();
	}

	// ── ATTRIBUTE CELL MENU ───────────────────────────────────────────────
	//
	// Right-click on an attribute cell: read-only columns get a reduced popup,
	// otherwise the primary or secondary popup is shown.
	private void showContextMenu()
	{
		Strings[] r = TreeNode4.getRegistry();
		if (TableContext.isReadOnly(this.table)) {
			return;
		}
		if (TreeItem.isFixed(this.selectedItem)) {
			return;
		}
		if (this.selectedItem instanceof DeferredLink) {
			return;
		}
		if (this.pressEvent.getButton() == 3) {
			if (TableContext.getModel(this.table).getColumnEntry(this.column).isReadOnly()) {
				JPopupMenu menu = new JPopupMenu();
				if (!AppEdition.isEnterpriseMode()) {
					menu.add(new JumpToTopicAction(this));
				}
				if (menu.getComponentCount() > 0) {
					menu.show(TableContext.getTable(this.table), this.pressEvent.getX(), this.pressEvent.getY());
				}
				if (r != null) return;
			}
			if (this.primaryItem != null) {
				this.primaryItem.setEnabled(false);
				if (TreeItem.isApplicable(this.context, TableContext.getScope(this.table))) {
					this.primaryItem.setEnabled(true);
				}
			}
			if (this.secondaryItem != null) {
				this.secondaryItem.setEnabled(false);
				if (TreeItem.isApplicable(this.parent, TableContext.getScope(this.table))) {
					this.secondaryItem.setEnabled(true);
				}
			}
			if (this.context != null) {
				this.primaryPopup.show(TableContext.getTable(this.table), this.pressEvent.getX(), this.pressEvent.getY());
				if (r != null) return;
			}
			if (this.parent != null) {
				this.secondaryPopup.show(TableContext.getTable(this.table), this.pressEvent.getX(), this.pressEvent.getY());
				if (r != null) return;
			}
			this.primaryPopup.show(TableContext.getTable(this.table), this.pressEvent.getX(), this.pressEvent.getY());
		}
	}

	static Item getParent(TableMouseHandler table)
	{
		return table.parent;
	}

	static TopicNode getContext(TableMouseHandler table)
	{
		return table.context;
	}

	static TreeItem getTarget(TableMouseHandler table)
	{
		return table.selectedItem;
	}

	static boolean isLocked(TableMouseHandler table)
	{
		return table.isNonEditable();
	}

	static boolean hasParent(TableMouseHandler table)
	{
		return table.hasParentRow();
	}

	static int getColumn(TableMouseHandler table)
	{
		return table.column;
	}

	static int getRow(TableMouseHandler table)
	{
		return table.row;
	}

	void commentPressed() {
		openComment();
	}

	void removePressed() {
		removeRow();
	}

	void detailsPressed() {
		showRowDetail(pressEvent);
	}

	/** Shows the item of the table row the menu was opened on. */
	@Override
	public void openByAction(ActionEvent e) {
		ItemHelp.showInfo(selectedItem, OpenAction.configOf(e));
	}
}
