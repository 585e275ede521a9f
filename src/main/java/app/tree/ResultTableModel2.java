package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table of the detail window: one row per visible row of its tree, the tree in the first
 * column, then one column per section holding the row's item's kind in that section.
 */
class ResultTableModel2 extends AbstractTableModel {

	/** The header tooltips, one per column. */
	final String[] columnTitles;

	private final DocumentViewer session;
	private final JTree tree;
	private final List<Section> sections = new ArrayList<Section>();
	private boolean changed;

	ResultTableModel2(DocumentViewer session, SelectableTreeRenderer tree) {
		this.session = session;
		this.tree = tree;
		sections.addAll(session.getSearch().getSections());
		// Index 0 stays null because the tree's column has no tooltip.
		columnTitles = new String[sections.size() + 1];
		for (int i = 0; i < sections.size(); i++)
			columnTitles[i + 1] = sections.get(i).getFullName();
		// Expanding or collapsing changes which rows are visible, so the whole table is refreshed
		// rather than single rows.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
	}

	/** The project the table shows. */
	static DocumentViewer configOf(ResultTableModel2 model) {
		return model.session;
	}

	@Override
	public int getRowCount() {
		// Rows follow the tree's visible rows, so the count changes as nodes open and close.
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return sections.size() + 1;
	}

	@Override
	public String getColumnName(int column) {
		// Column i shows section i - 1, so column 1 is the first section.
		return column == 0 ? "" : sections.get(column - 1).getShortName();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? JTree.class : ItemKind.class;
	}

	/** The object of the tree's row. */
	Object getValueAt(int row) {
		TreePath path = tree.getPathForRow(row);
		// Null for a row past the tree's last visible row.
		return path == null ? null : path.getLastPathComponent();
	}

	/** The item of the row, or null for other rows. */
	MindMapNode getNodeAt(int row) {
		Object value = getValueAt(row);
		return value instanceof MindMapNode ? (MindMapNode) value : null;
	}

	/** The section of the column, or null for the tree's column. */
	Section getSectionAt(int column) {
		// Column 0 and any column past the last section give null.
		return column < 1 || column > sections.size() ? null : sections.get(column - 1);
	}

	Section getColumnAt(int column) {
		return getSectionAt(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column == 0)
			return getValueAt(row);
		MindMapNode node = getNodeAt(row);
		Section section = getSectionAt(column);
		// Rows whose object is not an item show blank section cells.
		return node == null || section == null ? null : node.getItemKind(section);
	}

	/** Puts the kind given into the row's item for the column's section, or takes it out for null. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		MindMapNode node = getNodeAt(row);
		Section section = getSectionAt(column);
		// Edits to non-item rows, to the tree's column or to items that are not editable are
		// dropped, and changed is not set.
		if (node == null || section == null || !node.isEditable())
			return;
		if (value == null)
			node.removeItemKind(section);
		else
			node.putItemKind((ItemKind) value);
		// Set once an edit reaches an item; it never goes back to false.
		changed = true;
		// Only this row is repainted.
		fireTableRowsUpdated(row, row);
	}

	/** Whether a value was changed through the table. */
	boolean hasChanges() {
		return changed;
	}
}
