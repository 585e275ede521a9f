/*
 * Turns a press on the entry table into an action chosen by the model column under the pointer:
 * marking rows, showing cell text in small modeless dialogs, opening the comment editor or showing
 * a row popup menu. Each press stores the event, row, entry and its block in fields. The private
 * helpers, and the popup menu items through the static accessors, then read those fields. The
 * anchor row for Shift range marking and the cascading dialog position carry over from one press
 * to the next.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Handles mouse presses on the rows of the entry table.
 */
class RowPopupMouseListener extends MouseAdapter {

	/**
	 * Row, entry and block of the latest press; entry and block are null when the row object is
	 * not a TreeItem.
	 */
	private int row;
	private TreeItem entry;
	private TopicNode detail;

	/**
	 * The popup menu is built on the first right click and reused; anchorRow stays -1 until a mark
	 * click sets it.
	 */
	private JPopupMenu popupMenu;
	private int anchorRow = -1;

	private CommentItem commentItem;

	private MouseEvent pressEvent;
	/**
	 * Position of the next info dialog. Each dialog first moves it by 10 pixels on both axes, so
	 * the first one appears at 110,110, the second at 120,120.
	 */
	private int dialogX = 100;
	private int dialogY = 100;

	private static final String s;

	final TreeTablePanel owner;

	static { // decodes the title format
		// Rebuilds the format for section dialog titles by XORing each character with 29 combined
		// with a mask chosen by position modulo 7.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 75;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (29 ^ mask));
			pos++;
		} while (pos < length);
		s = new String(chars).intern();
	}

	RowPopupMouseListener(TreeTablePanel fr) {
		owner = fr;
	}

	/**
	 * Dispatches a press according to the model column under the mouse.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		Strings[] s0 = TreeNode4.getRegistry();
		pressEvent = e;
		Point p = e.getPoint();
		// Get the row index and column index from the location of the mouse click
		row = TreeTablePanel.getTable(owner).rowAtPoint(p);
		// rowAtPoint gives -1 for a press below the last row, and such a press is ignored.
		if (row < 0)
			return;
		int col = TreeTablePanel.getTable(owner).columnAtPoint(p);
		// Columns are compared in model order, so moving view columns does not change which
		// handler runs.
		int mcol = TreeTablePanel.getTable(owner).convertColumnIndexToModel(col);

		entry = null;
		detail = null;
		Object o = TreeTablePanel.getTableModel(owner).getRowObject(row);
		if(o instanceof TreeItem) {
			entry = (TreeItem)o;
			detail = entry.getBlock();
		}

		if (mcol == TreeTablePanel.getTableModel(owner).markColumn) {
			toggleRow();
			if (s0 != null) return;
		}
		if (mcol == TreeTablePanel.getTableModel(owner).descriptionColumn) {
			showInfoDialog(entry.getTitle(), TreeTablePanel.getTableModel(owner).getDescription(entry));
			if (s0 != null) return;
		}
		if (mcol == TreeTablePanel.getTableModel(owner).controlColumn) {
			showPopup();
			if (s0 != null) return;
		}
		if (mcol == TreeTablePanel.getTableModel(owner).sourceColumn) {
			showInfoDialog(entry.getTitle(), TreeTablePanel.getTableModel(owner).getSource(entry));
			if (s0 != null) return;
		}
		if (mcol == TreeTablePanel.getTableModel(owner).statusColumn) {
			showInfoDialog(entry.getTitle(), TreeTablePanel.getTableModel(owner).getStatus(entry));
			if (s0 != null) return;
		}
		if (TreeTablePanel.getTableModel(owner).getExtraColumn(mcol) != null) {
			showInfoDialog(entry.getTitle(), TreeTablePanel.getTableModel(owner).getExtraText(TreeTablePanel.getTableModel(owner).getExtraColumn(mcol), entry));
			if (s0 != null) return;
		}
		if (mcol == TreeTablePanel.getTableModel(owner).commentColumn) {
			onComment();
			if (s0 != null) return;
		}

		// For other columns nothing more happens when the entry's block is enabled; otherwise a
		// section column shows the entry's text for that section.
		if (TreeItem.isBlockEnabled(entry))
			return;

		if (TreeTablePanel.getTableModel(owner).getSection(mcol) == null)
			return;
		Section section = TreeTablePanel.getTableModel(owner).getSection(mcol);
		// The title format receives the entry title first and the section name second.
		showInfoDialog(String.format(s, entry.getTitle(), section.getName()), TreeTablePanel.getTableModel(owner).getSectionText(entry, section));
	}

	/**
	 * With the SHIFT key held down, all rows from the anchor row to the clicked row
	 * take the marking of the anchor row.
	 * Otherwise the marking of the clicked row is switched.
	 */
	private void toggleRow() {
		Strings[] s0 = TreeNode4.getRegistry();

		// With Shift held, the first loop covers clicks above the anchor and the second clicks
		// below it; both start at the clicked row, and the anchor row itself keeps its state.
		if ((pressEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
			Object ae = TreeTablePanel.getTableModel(owner).getRowObject(anchorRow);
			boolean isAnchorRowSelected = TreeTablePanel.getSelected(owner).contains(ae);
			for (int i = row; i < anchorRow; i++) {
				Object obj = TreeTablePanel.getTableModel(owner).getRowObject(i);
				updateSelection(isAnchorRowSelected, obj);
				if (s0 == null) break;
			}
			for (int i = row; i > anchorRow; i--) {
				Object obj = TreeTablePanel.getTableModel(owner).getRowObject(i);
				updateSelection(isAnchorRowSelected, obj);
				if (s0 == null) return;
			}
			if (s0 != null) {
				TreeTablePanel.getTableModel(owner).fireTableDataChanged();
				return;
			}
		}

		Object ae = TreeTablePanel.getTableModel(owner).getRowObject(row);
		if(TreeTablePanel.getSelected(owner).contains(ae)) {
			TreeTablePanel.getSelected(owner).remove(ae);
			if (s0 == null)
				TreeTablePanel.getSelected(owner).add(ae);
		} else {
			TreeTablePanel.getSelected(owner).add(ae);
		}
		// The clicked row becomes the anchor for the next Shift click.
		anchorRow = row;
		TreeTablePanel.getTableModel(owner).fireTableDataChanged();
	}

	/**
	 * Show details about a field in a modeless dialog
	 */
	private void showInfoDialog(String s, String msg) {
		JDialog di = new JDialog(TreeTablePanel.getFrame(owner), s);
		JLabel lab = new JLabel(msg);
		di.add(lab);
		di.pack();

		WindowLayout.applyDefaults(di);

		dialogX += 10;
		dialogY += 10;
		di.setLocation(dialogX, dialogY);

		di.setVisible(true);
	}


	/**
	 * The left mouse button passes the press on to the column control.
	 * The right button pops up the row menu.
	 */
	private void showPopup() {
		Strings[] s0 = TreeNode4.getRegistry();

		// A left press goes to the tree's mouse selection handling, and the table is refreshed
		// only when that call returns true.
		if (pressEvent.getButton() == MouseEvent.BUTTON1) {
			if (!TreeTablePanel.getTree(owner).handleMouseSelection(pressEvent, TreeTablePanel.getTable(owner), row))
				return;
			TreeTablePanel.getTableModel(owner).fireTableDataChanged();
			if (s0 != null) return;
		}

		if (pressEvent.getButton() == MouseEvent.BUTTON3) {
			if (entry == null)
				return;
			TreeTablePanel.getTree(owner).selectRow(TreeTablePanel.getTable(owner), row);
			// The menu items get this listener and read the current entry through the static
			// accessors at the end of the class.
			if (popupMenu == null) {
				popupMenu = new JPopupMenu();
				popupMenu.add(new OpenEntryItem(this));
				popupMenu.add(new OpenDetailItem(this));
				popupMenu.add(new CopyTitleItem(this));
				popupMenu.add(new CopyDetailItem(this));
				popupMenu.add(new ShowNodeItem(this));
				popupMenu.add(new ColumnVisibilityItem(TreeTablePanel.getTree(owner), TreeTablePanel.getTable(owner)));
				popupMenu.add(new ColumnOrderItem(TreeTablePanel.getTree(owner), TreeTablePanel.getTable(owner)));
				popupMenu.add(commentItem = new CommentItem(this));
				popupMenu.add(new RemoveEntryItem(this));
			}
			// The comment item is enabled for deferred links and for entries that have a node, and
			// disabled otherwise.
			commentItem.setEnabled(false);
			if (isSpecialEntry())
				commentItem.setEnabled(true);
			if (hasDetail())
				commentItem.setEnabled(true);
			popupMenu.show(TreeTablePanel.getTable(owner), pressEvent.getX(), pressEvent.getY());
		}
	}

	/**
	 * Opens the comment editor for the entry and refreshes the table once it was confirmed.
	 */
	private void onComment() {
		if (isSpecialEntry())
			return;
		if (entry == null)
			return;
		// The editor allows changes only when the panel is not read-only, and the callback
		// refreshes the table model only on a true result.
		TreeTablePanel.getContext(owner).getActions().editComment(TreeTablePanel.getContext(owner), entry, CommentMode.EDIT, null, null, TreeTablePanel.isReadOnly(owner) == false, ok -> {
			if (ok.booleanValue()) {
				TreeTablePanel.getTableModel(owner).refresh();
			}
		}, owner.getGraphicsConfiguration());
	}

	/**
	 * Marks or unmarks a row object.
	 */
	private void updateSelection(boolean isAnchorRowSelected, Object ae) {
		Strings[] s0 = TreeNode4.getRegistry();
		// A marked anchor adds the object to the selected set; otherwise the object is removed.
		if (isAnchorRowSelected) {
			TreeTablePanel.getSelected(owner).add(ae);
			if (s0 != null) return;
		}
		TreeTablePanel.getSelected(owner).remove(ae);
	}

	private boolean isSpecialEntry() {
		if (entry instanceof DeferredLink)
			return true;
		return false;
	}

	private boolean hasDetail() {
		if (entry == null || entry.getNode() == null)
			return false;
		return true;
	}

	/**
	 * Static accessors that hand the press state to other classes in the package; getTable returns
	 * the entry's block.
	 */
	static void comment(RowPopupMouseListener obj) {
		obj.onComment();
	}

	static TreeItem getEntry(RowPopupMouseListener obj) {
		return obj.entry;
	}

	static TopicNode getTable(RowPopupMouseListener obj) {
		return obj.detail;
	}

	static boolean isSpecialOf(RowPopupMouseListener obj) {
		return obj.isSpecialEntry();
	}

	static boolean hasDetailOf(RowPopupMouseListener obj) {
		return obj.hasDetail();
	}
}
