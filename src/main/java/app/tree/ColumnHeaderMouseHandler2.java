/*
 * Handles presses on the tree table's column headers: the x position of the press is mapped to a
 * model column, and that column may toggle marks, change sorting or select a filter on the owner
 * panel's document timer. The steps run in order inside a labeled block that any step can leave
 * early. The table model always fires a full data change at the end, however the block was left.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ColumnHeaderMouseHandler2 extends MouseAdapter {

	final TreeTablePanel3 owner;

	private ColumnHeaderMouseHandler2(TreeTablePanel3 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		Strings[] buffer = AbstractViewPanel.getBuffers();
		int x = evt.getX();
		// Despite its name, this is the view index under x, or -1 when x lies beyond every column.
		// The next line maps it to the model index, and JTable passes -1 through unchanged.
		int modelCol = TreeTablePanel3.getColumnModel(owner).getColumnIndexAtX(x);
		int col = TreeTablePanel3.getTable(owner).convertColumnIndexToModel(modelCol);

		handling: {
			if (col == TreeTablePanel3.getTableModel(owner).markColumn) {
				TreeTablePanel3.getTableModel(owner).toggleMarks();
				if (buffer == null)
					break handling;
			}

			if (TreeTablePanel3.getTableModel(owner).getSortKey(col) != null) {
				if (SwingUtilities.isLeftMouseButton(evt)) {
					TreeTablePanel3.getTableModel(owner).sortBy(TreeTablePanel3.getTableModel(owner).getSortKey(col));
					TreeTablePanel3.getTable(owner).getTableHeader().repaint();
					TreeTablePanel3.getTable(owner).repaint();
					// Without a side panel there is no list to rebuild from the selection, so
					// handling ends after the repaint.
					if (TreeTablePanel3.getSidePanel(owner) == null)
						break handling;
					TreeTablePanel3.rebuildListOf(owner, TreeTablePanel3.getSelection(owner));
					if (buffer == null)
						break handling;
				}
				// right click
				if (!SwingUtilities.isRightMouseButton(evt))
					break handling;
				TreeTablePanel3.getTableModel(owner).toggleSortOrder(TreeTablePanel3.getTableModel(owner).getSortKey(col));
				TreeTablePanel3.getTable(owner).repaint();
				TreeTablePanel3.getTable(owner).getTableHeader().repaint();
				if (buffer == null)
					break handling;
			}

			if (TreeTablePanel3.getTableModel(owner).getFilterKey(col) != null) {
				TreeTablePanel3.getDocument(owner).getTimer().selectItem(TreeTablePanel3.getTableModel(owner).getFilterKey(col));
				TreeTablePanel3.getTable(owner).repaint();
				TreeTablePanel3.getTable(owner).getTableHeader().repaint();
			}
		}
		// This is reached after every exit from the block, so the model fires a change even when
		// the column had no mark, sort or filter role.
		TreeTablePanel3.getTableModel(owner).fireTableDataChanged();
	}

	/**
	 * The access argument is accepted but not stored; only the owner is kept.
	 */
	ColumnHeaderMouseHandler2(TreeTablePanel3 owner, ViewStub access) {
		this(owner);
	}
}
