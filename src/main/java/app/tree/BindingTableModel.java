package app.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The table of the bindings window: one row for each visible row of the outline tree (groups,
 * items and their action bindings), with a check column, the tree, the number of bindings below
 * the row, the bound action, and for each section whether the binding holds in it.
 */
class BindingTableModel extends AbstractTableModel implements DataModel2 {

	/**
	 * Column indexes; from FIRST_SECTION on, column FIRST_SECTION + i belongs to section i.
	 */
	static final int CHECK = 0, TREE = 1, COUNT = 2, ACTION = 3, FIRST_SECTION = 4;

	private final Inheritance bindings;
	private final List<Section> sections;
	private final Set<Object> items = new HashSet<Object>();
	private final TreeExpansionListener expansion = new TreeExpansionListener() {
		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			// Rows follow the tree's visible rows, so expanding or collapsing a node changes them
			// all.
			fireTableDataChanged();
		}

		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
			fireTableDataChanged();
		}
	};
	private ExtTree tree;
	/** The column titles, which the header shows as tool tips. */
	final String[] columnHeaders;

	BindingTableModel(DocumentViewer app, ExtTree tree) {
		this.bindings = app.getBrowser();
		this.sections = app.getSearch().getSections();
		// Sections are read once here, so the number of columns is fixed for this model.
		columnHeaders = new String[FIRST_SECTION + sections.size()];
		columnHeaders[CHECK] = "";
		columnHeaders[TREE] = Strings.get("Item");
		columnHeaders[COUNT] = Strings.get("Bindings");
		columnHeaders[ACTION] = Strings.get("Action");
		for (int i = 0; i < sections.size(); i++) {
			columnHeaders[FIRST_SECTION + i] = sections.get(i).getName();
		}
		add(tree);
	}

	/** Shows the rows of the given tree, as the window builds it anew. */
	void add(ExtTree tree) {
		// Takes the listener off the old tree so its expansions no longer refresh this table.
		if (this.tree != null) {
			this.tree.removeTreeExpansionListener(expansion);
		}
		this.tree = tree;
		tree.addTreeExpansionListener(expansion);
		fireTableDataChanged();
	}

	/** The objects of the rows checked in the first column. */
	Set<Object> getItems() {
		return items;
	}

	@Override
	public Object valueAt(int row) {
		TreePath path = tree.getPathForRow(row);
		// Null for a row the tree does not show.
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return columnHeaders.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnHeaders[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == CHECK ? Boolean.class : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = valueAt(row);
		switch (column) {
		case CHECK:
			// Checks are kept by object, not by row, so they stay with an item as rows shift.
			return items.contains(value);
		case TREE:
			return value;
		case COUNT:
			// Only MindMapNode rows get a count and only AttributeBinding rows get an action;
			// other cells are null.
			return value instanceof MindMapNode ? bindings.getBindings((MindMapNode) value).size() : null;
		case ACTION:
			return value instanceof AttributeBinding ? ((AttributeBinding) value).getTemplate().getFullName() : null;
		default:
			if (!(value instanceof AttributeBinding)) {
				return null;
			}
			// X where the binding applies in the column's section, blank where it does not.
			return bindings.appliesTo((AttributeBinding) value, sections.get(column - FIRST_SECTION)) ? "X" : "";
		}
	}
}
