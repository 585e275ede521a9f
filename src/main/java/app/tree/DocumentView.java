package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.io.Reader;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * One page (tab) of the page view: the project's items as a tree beside a table with the
 * outcome of each program (plugin) for the page's section.
 */
class DocumentView extends JPanel {

	private final DocumentViewer document;
	private final boolean readOnly;
	private final TreeComponent tree;
	private final RowHeightTable table;
	private final TreeTableModel8 tableModel;
	/** The project's change count when the page was made: a higher count means unsaved changes. */
	private final long changeStamp;

	DocumentView(ViewContext config, Section section) {
		super(new BorderLayout());
		this.document = config.context;
		this.readOnly = !DocumentViewer.isAllowed(document);
		// hasUnsavedChanges compares against this stamp, so changes made before the page existed
		// do not count.
		this.changeStamp = document.getContext().getChangeCount();

		tree = new TreeComponent(document, document.getProvider().buildTree());
		int rowHeight = Theme.getRowHeight();
		tree.setRowHeight(rowHeight);
		tableModel = new TreeTableModel8(tree, config.planeMap, document, section);
		table = new RowHeightTable(tableModel);
		table.setBaseRowHeight(rowHeight);
		table.setGridColor(Color.LIGHT_GRAY);
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(JTree.class, new TreeRowRenderer(tree, table));
		table.setDefaultRenderer(CellValue.class, new ColoredCellRenderer());
		table.addMouseListener(new TableCellMouseHandler(this, null));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Opens the tree to the level (0 for the top rows only). */
	void setMode(int level) {
		// The selection is kept across the opening and set again afterwards. The table rows follow
		// the tree's visible rows, so the table is told of the change.
		TreePath[] paths = tree.getSelectionPaths();
		tree.expandRows(level, tree.getSelectionRows(), false);
		tableModel.fireTableDataChanged();
		tree.setSelectionPaths(paths);
	}

	/** Closes the tree down to the level. */
	void setZoom(int level) {
		tree.collapseLevel(level);
		tableModel.fireTableDataChanged();
	}

	/** Closes the rows of the items outside the binding. */
	void addListener(BindingModel binding) {
		collapseOutside(binding, (DefaultMutableTreeNode) tree.getModel().getRoot());
		tableModel.fireTableDataChanged();
	}

	private void collapseOutside(BindingModel binding, DefaultMutableTreeNode node) {
		Object value = node.getUserObject();
		// An item outside the binding is closed and its subtree is not visited. Nodes that are not
		// items, such as the root, are always walked into.
		if (value instanceof Item && !binding.matches((Item) value)) {
			tree.collapsePath(new TreePath(node.getPath()));
			return;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			collapseOutside(binding, (DefaultMutableTreeNode) node.getChildAt(i));
		}
	}

	/** Binds the items of the open rows, in place of those the binding had. */
	void removeListener(BindingModel binding) {
		// The old binding is cleared first. Only items on expanded rows are added, and a leaf row
		// is never expanded, so leaf items are never bound.
		binding.clear();
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (!tree.isExpanded(row)) {
				continue;
			}
			Object value = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
			if (value instanceof Item) {
				binding.add((Item) value);
			}
		}
	}

	/** Clears the outcomes of the selected cells. */
	void clearList() {
		// In a read-only page, clearing does nothing. Undo and redo are not held back this way.
		if (!readOnly) {
			tableModel.clearSelection(table);
		}
	}

	void undo() {
		tableModel.undo();
	}

	void redo() {
		tableModel.redo();
	}

	/** Writes the page: as CSV, or in the page's own format that {@link #importFrom} reads. */
	void export(PrintWriter out, boolean csv) {
		tableModel.exportTo(out, csv);
	}

	void importFrom(Reader in) {
		tableModel.importFrom(in);
	}

	boolean hasUnsavedChanges() {
		return document.getContext().getChangeCount() > changeStamp;
	}

	/** The undo and redo entries of the page's cell menus. */
	static final class EditActions {
		final JMenuItem primaryItem;
		final JMenuItem secondaryItem;

		EditActions(DocumentView view) {
			primaryItem = new JMenuItem(Strings.get("Undo"));
			primaryItem.addActionListener(e -> view.undo());
			secondaryItem = new JMenuItem(Strings.get("Redo"));
			secondaryItem.addActionListener(e -> view.redo());
		}
	}

	private EditActions editActions;

	static EditActions getEditActions(DocumentView view) {
		// Made once per page, so every call returns the same two items. A Swing component has one
		// parent, so adding them to a second menu moves them out of the first.
		if (view.editActions == null) {
			view.editActions = new EditActions(view);
		}
		return view.editActions;
	}

	/** The section whose outcomes the page shows, which a cell's comment belongs to. */
	static Section getCommentContext(DocumentView view) {
		return view.tableModel.getSettings();
	}

	static JTable getTable(DocumentView view) {
		return view.table;
	}

	static TreeTableModel8 getTableModel(DocumentView view) {
		return view.tableModel;
	}

	static TreeComponent getActionHandler(DocumentView view) {
		return view.tree;
	}

	static DocumentViewer getDocument(DocumentView view) {
		return view.document;
	}

	static boolean isReadOnly(DocumentView view) {
		return view.readOnly;
	}
}
