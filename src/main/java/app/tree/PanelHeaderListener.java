package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Header clicks of the tree-table panel: a click on a section's header makes it the primary
 * section the state column compares, a right click the secondary one.
 */
class PanelHeaderListener extends MouseAdapter {

	private final TreeTablePanel owner;

	PanelHeaderListener(TreeTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		// -1 when the click is not on any column.
		int view = header.columnAtPoint(e.getPoint());
		if (view < 0) {
			return;
		}
		FlagCellModel model = TreeTablePanel.getTableModel(owner);
		// The view index is turned into a model index, because the user may have moved the
		// columns.
		Section section = model.sectionAt(header.getTable().convertColumnIndexToModel(view));
		// A click on a column that has no section changes nothing.
		if (section == null) {
			return;
		}
		if (SwingUtilities.isRightMouseButton(e)) {
			model.setSecondary(section);
		} else {
			model.setPrimary(section);
		}
		// Repaints the header so it shows the new primary or secondary section.
		header.repaint();
	}
}
