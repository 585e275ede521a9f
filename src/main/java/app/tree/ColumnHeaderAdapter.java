/*
 * Handles mouse presses on a table header: a press on the currently sorted column first resets
 * that sort and refreshes the data, a left press then sorts by the clicked column, and a right
 * press pins it.
 */
package app.tree;

import static app.tree.StyleSource.getModel;
import static app.tree.StyleSource.getTable;
import static app.tree.StyleSource.getView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ColumnHeaderAdapter extends MouseAdapter {
	final StyleSource panel;

	ColumnHeaderAdapter(StyleSource panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		int mode = Resource.checkMode();
		int x = event.getX();
		int columnIndex = StyleSource.getView(panel).getColumnIndexAtX(x);
		int modelIndex = getTable(panel).convertColumnIndexToModel(columnIndex);
		// Converting the view index to a model index keeps this comparison right even after
		// columns have been reordered on screen.
		if (modelIndex == getModel(panel).sortColumn) {
			getModel(panel).resetSort();
			getModel(panel).fireTableDataChanged();
		}
		if (SwingUtilities.isLeftMouseButton(event)) {
			if (getModel(panel).getColumnAt(modelIndex) == null) {
				return;
			}
			if (columnIndex  > getView(panel).getColumnCount() - 1) {
				return;
			}
			getModel(panel).sortBy(getModel(panel).getColumnAt(modelIndex));
			getTable(panel).getTableHeader().repaint();
			getTable(panel).repaint();
			if (mode == 0) {
				return;
			}
		}
		if (SwingUtilities.isRightMouseButton(event)) {
			if (getModel(panel).getColumnAt(modelIndex) == null) {
				// A column with no model entry falls back to index -1, so pinColumn receives
				// whatever getColumnAt returns for -1.
				modelIndex = -1;
			}
			getModel(panel).pinColumn(getModel(panel).getColumnAt(modelIndex));
			getTable(panel).repaint();
			getTable(panel).getTableHeader().repaint();
		}
	}
}
