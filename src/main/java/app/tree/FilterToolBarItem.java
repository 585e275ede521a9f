package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The button beside a tree's depth field: opens the selected rows of the tree (all of it when
 * none is selected) down to the depth in the field, and shows a table beside the tree anew.
 */
class FilterToolBarItem extends AbstractAction {

	private final ExpandableTree tree;
	private final JTable table;
	private final FilterField filter;

	FilterToolBarItem(ExpandableTree tree, JTable table, FilterField filter) {
		super(Strings.lookup("Expand to"));
		this.tree = tree;
		this.table = table;
		this.filter = filter;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The depth comes from the field, so it is never below the field's minimum.
		tree.setDepthExpanded(filter.getDepth(), null, false);
		// The table is optional. When given, its model must be an AbstractTableModel, or the cast
		// fails.
		if (table != null)
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}
}
