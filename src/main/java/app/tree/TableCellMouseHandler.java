/*
 * Reacts to presses on the document table's cells, choosing what to do by model column. Column 3
 * runs action selection or an action popup, column 4 opens the comment editor, and columns from 5
 * up show a labeling context menu. Each press first records the event, row, model column and row
 * item in fields, which the popup builders and the static getters then read. Popup menus are built
 * on first use and reused afterwards; only the tag submenu is refilled and the link item's enabled
 * state reset on each press.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class TableCellMouseHandler extends MouseAdapter {
	private MouseEvent lastEvent;
	private JPopupMenu actionMenu;
	private JMenu tagMenu;
	private JPopupMenu contextMenu;
	private LinkMenuItem linkItem;
	private int row;
	private int column;
	private Item selectedItem;
	final DocumentView owner;
	private static final String menuTitle = "".intern();

	private TableCellMouseHandler(DocumentView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		lastEvent = evt;
		Point p = evt.getPoint();

		Strings[] buffer = AbstractViewPanel.getBuffers();
		row = DocumentView.getTable(owner).rowAtPoint(p);
		// A press outside any row stops here after row is set negative, so column and selectedItem
		// keep the values of the previous press.
		if (row < 0)
			return;
		int col = DocumentView.getTable(owner).columnAtPoint(p);
		column = DocumentView.getTable(owner).convertColumnIndexToModel(col);

		selectedItem = null;
		// Rows whose object is not an Item leave selectedItem null, which the action popup and the
		// comment editor treat as nothing to act on.
		Object ro = DocumentView.getTableModel(owner).getRowObject(row);
		if (ro instanceof Item) {
			selectedItem = (Item) ro;
		}

		if (column == 3) {
			handleActionClick();
			if (buffer == null)
				return;
		}

		// column 4 opens the comment editor
		if (column == 4) {
			onComment(evt);
			if (buffer == null)
				return;
		}

		if (column >= 5) {
			showContextMenu();
		}

	}

	private void handleActionClick() {
		Strings[] buffer = AbstractViewPanel.getBuffers();
		// left click
		if (lastEvent.getButton() == MouseEvent.BUTTON1) {
			// When the action handler declines the left press, the table model is not refreshed.
			if (!DocumentView.getActionHandler(owner).handleMouseSelection(lastEvent, DocumentView.getTable(owner), row)) {
				return;
			}
			DocumentView.getTableModel(owner).fireTableDataChanged();
			if (buffer == null)
				return;
		}

		// right click: show action popup menu
		if (lastEvent.getButton() == MouseEvent.BUTTON3) {
			if (selectedItem == null)
				return;
			DocumentView.getActionHandler(owner).selectRow(DocumentView.getTable(owner), row);

			// The menu is built once per handler, so the edition check runs only here and the
			// remove item's presence is fixed at the first right click.
			if (actionMenu == null) {
				actionMenu = new JPopupMenu();
				if (!AppEdition.isEnterpriseMode()) {
					actionMenu.add(new RemoveColumnItem(this));
				}

				actionMenu.add(new HideColumnItem(this));
				actionMenu.add(new ShowAllColumnsItem(this));
				actionMenu.add(new SortItem(this));
				actionMenu.add(new FilterItem(this));
				actionMenu.add(new ColumnVisibilityItem(DocumentView.getActionHandler(owner), DocumentView.getTable(owner)));
				actionMenu.add(new ColumnOrderItem(DocumentView.getActionHandler(owner), DocumentView.getTable(owner)));

				tagMenu = new JMenu(menuTitle);
				actionMenu.add(tagMenu);
				actionMenu.add(new ActionPropertiesItem(this));
			}

			// The tag submenu is refilled on every right click so that it reflects the item under
			// the pointer.
			MenuUtil.fillMenu(tagMenu, selectedItem, null);
			actionMenu.show(DocumentView.getTable(owner), lastEvent.getX(), lastEvent.getY());
		}
	}

	private void onComment(MouseEvent evt) {
		if (selectedItem == null)
			return;
		DocumentView.getDocument(owner).getActions().editComment(DocumentView.getDocument(owner), selectedItem, CommentMode.EDIT, null,
				DocumentView.getCommentContext(owner), !DocumentView.isReadOnly(owner), (changed) -> {
					if (changed) {
						DocumentView.getTableModel(owner).refresh();
					}
				}, owner.getGraphicsConfiguration());
	}

	private void showContextMenu() {
		Strings[] buffer = AbstractViewPanel.getBuffers();
		if (DocumentView.isReadOnly(owner)) {
			return;
		}

		if (lastEvent.getButton() != MouseEvent.BUTTON3)
			return;

		// The link item is created only if mode one holds at that moment; once created, it is
		// kept.
		if (linkItem == null && DocumentView.getDocument(owner).isModeOne()) {
			linkItem = new LinkMenuItem(this);
		}

		// The menu is built on first use only, so the link item appears in it only if it already
		// existed then; a link item created later is never added.
		if (contextMenu == null) {
			contextMenu = new JPopupMenu();
			contextMenu.add(new ClearItem(this, ""));
			contextMenu.add(new JSeparator());
			contextMenu.add(new LabelMenuItem(this, Score.L0));
			contextMenu.add(new LabelMenuItem(this, Score.L1));
			contextMenu.add(new LabelMenuItem(this, Score.L2));
			contextMenu.add(new LabelMenuItem(this, Score.L3));
			contextMenu.add(new LabelMenuItem(this, Score.L4));
			contextMenu.add(new LabelMenuItem(this, Score.L5));
			contextMenu.add(new LabelMenuItem(this, Score.NA));

			if (linkItem != null) {
				contextMenu.add(linkItem);
			}

			contextMenu.add(DocumentView.getEditActions(owner).primaryItem);
			contextMenu.add(DocumentView.getEditActions(owner).secondaryItem);
			if (!AppEdition.isEnterpriseMode()) {
				contextMenu.add(new CopyItem(this));
				contextMenu.add(new PasteItem(this));
			}
		}

		// with an empty selection only a reduced popup is shown
		if (DocumentView.getTable(owner).getSelectionModel().isSelectionEmpty()) {
			// A fresh popup is made for each press with an empty selection, holding the primary
			// edit item and, outside enterprise mode, a copy item.
			JPopupMenu smallPopup = new JPopupMenu();
			smallPopup.add(DocumentView.getEditActions(owner).primaryItem);
			if (!AppEdition.isEnterpriseMode()) {
				smallPopup.add(new CopyItem(this));
			}
			smallPopup.show(DocumentView.getTable(owner), lastEvent.getX(), lastEvent.getY());
			if (buffer == null)
				return;
		}

		if (linkItem != null) {
			linkItem.setEnabled(false);
			// The link item is enabled only when the row's item has content in the document, and
			// this is checked again on every press.
			if (TreeItem.hasContent(selectedItem, DocumentView.getDocument(owner))) {
				linkItem.setEnabled(true);
			}
		}

		contextMenu.show(DocumentView.getTable(owner), lastEvent.getX(), lastEvent.getY());
	}

	/**
	 * The access argument is accepted but not stored; only the owner is kept.
	 */
	TableCellMouseHandler(DocumentView owner, CellHandlerAccess access) {
		this(owner);
	}

	/**
	 * These getters return what the most recent press recorded, for code outside this class that
	 * holds the handler.
	 */
	static Item getSelectedItem(TableCellMouseHandler handler) {
		return handler.selectedItem;
	}

	static int getColumn(TableCellMouseHandler handler) {
		return handler.column;
	}

	static int getRow(TableCellMouseHandler handler) {
		return handler.row;
	}
}
