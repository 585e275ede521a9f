package app.tree;

import java.io.PrintWriter;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The table of the rule comparison panel: one row for each visible row of the tree, which lists the
 * right topic's items with the left topic's items linked to them. The fixed columns hold the row's
 * check mark, the tree, the item's key, its tags, its comment, the number of items below it and
 * whether it links to a catalog item; then come a column for each series (the item's choice) and
 * one for each group of sections (the item's value there, as its topic's evaluator works it out).
 */
public class GridModel extends AbstractTableModel {

	/**
	 * Each pair of names shares one index. Seven fixed columns come first.
	 */
	final int toggleColumn = 0, narrowColumn = 0;
	final int treeColumn = 1, clickColumn = 1;
	final int labelColumn = 2, lockColumn = 2;
	final int valueColumn = 3, editColumn = 3;
	final int premiumColumn = 4, commentColumn = 4;
	final int tooltipColumn = 5, ignoreColumn = 5;
	final int boolColumn = 6, deleteColumn = 6;
	/**
	 * After the fixed columns come the series, then the groups. For example, with 2 series and 3
	 * groups, columns 7 and 8 are series, 9 to 11 are groups, and there are 12 in all.
	 */
	private static final int FIXED = 7;

	private final ExtTree tree;
	private final RuleEvaluator left;
	private final RuleEvaluator right;
	private final Set<Object> checked;
	private final List<Section> groups;
	private final List<SeriesItem> choices;
	private final TreeNode5 category;
	private final DocumentViewer document;
	private final long startCount;
	private Filter filter = Filter.MATURITY;

	/** The menu of a group column's cells: levels can be set there unless the group is read-only. */
	static final class CellMenu {
		private final Section group;

		CellMenu(Section group) {
			this.group = group;
		}

		/** Whether the group's cells keep their own menu, so that no level menu is shown. */
		boolean hasMenu() {
			// A read-only group keeps its own menu. An editable one gets the level menu.
			return !group.isEditable();
		}
	}

	public GridModel(ExtTree tree, RuleEvaluator left, RuleEvaluator right, Set<Object> checked, List<Section> groups) {
		this.tree = tree;
		this.left = left;
		this.right = right;
		this.checked = checked;
		this.groups = groups;
		this.category = left.getKey();
		this.document = left.getModel();
		this.choices = document.getTimer().getItems();
		// The transaction is opened before the count is read, so hasChanges sees only changes made
		// after this.
		document.getContext().begin();
		this.startCount = document.getContext().getChangeCount();
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return FIXED + choices.size() + groups.size();
	}

	@Override
	public String getColumnName(int column) {
		SeriesItem choice = getChoiceAt(column);
		if (choice != null) {
			return choice.getLabel();
		}
		Section group = getGroupAt(column);
		return group != null ? group.getName() : "";
	}

	/** The object shown in the row: a topic, or one of its items. */
	public Object getValueAt(int row) {
		TreePath path = tree.getPathForRow(row);
		// This is null for a row that lies beyond the tree's rows.
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = getValueAt(row);
		if (column == toggleColumn) {
			// Any row can be checked, topics included.
			return checked.contains(value);
		}
		if (column == treeColumn) {
			return value;
		}
		// A topic row shows only its check mark and tree. All other cells are null.
		if (!(value instanceof TreeItem)) {
			return null;
		}
		TreeItem item = (TreeItem) value;
		if (column == labelColumn) {
			return item.getKey();
		}
		if (column == valueColumn) {
			return item.resolveFor(category);
		}
		if (column == commentColumn) {
			return document.getActions().resolveText(category, item, null);
		}
		if (column == tooltipColumn) {
			// This is the count of items directly below.
			return TreeItem.childrenOf(item).size();
		}
		if (column == boolColumn) {
			return item.getNode() != null;
		}
		SeriesItem choice = getChoiceAt(column);
		if (choice != null) {
			return choice.attributeFor(category).getStatus(item);
		}
		Section group = getGroupAt(column);
		// The value is worked out by the evaluator of the item's own topic, under the current
		// filter.
		return group == null ? null : evaluatorFor(item).computeSize(null, item, group, filter);
	}

	/** The series whose choice the column shows, or null. */
	public SeriesItem getChoiceAt(int column) {
		int i = column - FIXED;
		return i >= 0 && i < choices.size() ? choices.get(i) : null;
	}

	public SeriesItem getColumnDef(int column) {
		return getChoiceAt(column);
	}

	/** The group of sections whose values the column shows, or null. */
	public Section getGroupAt(int column) {
		int i = column - FIXED - choices.size();
		return i >= 0 && i < groups.size() ? groups.get(i) : null;
	}

	public Section getSection(int column) {
		return getGroupAt(column);
	}

	public CellMenu getCellMenu(int column) {
		Section group = getGroupAt(column);
		return group == null ? null : new CellMenu(group);
	}

	/** The evaluator of the right topic, which the tree is built from. */
	public AbstractEvaluator getEvaluator() {
		return right;
	}

	private RuleEvaluator evaluatorFor(TreeItem item) {
		TopicNode block = item.getBlock();
		// Topics are matched by store name. Items with no block go to the right evaluator.
		return block != null && block.getStore().getName().equals(left.getRule().getName()) ? left : right;
	}

	/** Whether the item belongs to the left topic, whose evaluator then answers for it. */
	static boolean routesTo(GridModel model, TreeItem item) {
		return model.evaluatorFor(item) == model.left;
	}

	/** Switches the item's choice. */
	public void applyState(SelectionState2 state, TreeItem item) {
		// Only YES is switched off. Any other status becomes selected.
		state.setSelected(item, state.getStatus(item) != Answer.YES);
		document.markDirty();
		fireTableDataChanged();
	}

	/** Sets the choice of every row's item. */
	public void applyState(SelectionState2 state, boolean value) {
		// This covers only the rows the tree shows now, so collapsed items keep their choice.
		for (int row = 0; row < getRowCount(); row++) {
			Object item = getValueAt(row);
			if (item instanceof TreeItem) {
				state.setSelected((TreeItem) item, value);
			}
		}
		document.markDirty();
		fireTableDataChanged();
	}

	/** Takes the item out of the block it sits in, with its link. */
	public void deleteItem(TreeItem item) {
		// Only TreeNode4 items that have a parent and a block can be deleted. Anything else is
		// ignored.
		if (!(item instanceof TreeNode4) || item.getParent() == null) {
			return;
		}
		TopicNode block = ((TreeNode4) item).getParent().getBlock();
		if (block == null) {
			return;
		}
		block.removeChild((TreeNode4) item);
		if (item.getNode() != null) {
			// The link entry is removed together with the item, so the block keeps no link to a
			// removed child.
			block.getLinks().remove(item.getNode());
		}
		document.markDirty();
		reload();
	}

	public void applyFilter(Filter filter) {
		this.filter = filter;
		fireTableDataChanged();
	}

	/** Works the values out anew. */
	public void reload() {
		left.refresh();
		right.refresh();
		fireTableDataChanged();
	}

	public boolean hasChanges() {
		// Unlike the grid window, only changes made through the context count here.
		return document.getContext().getChangeCount() != startCount;
	}

	public void commit() {
		document.getContext().commit();
	}

	public void rollback() {
		document.getContext().rollback();
		// Rolling back changes the data, so the values are worked out again.
		reload();
	}

	/** Writes the table, a line per row and its cells separated by tabs. */
	public void exportTo(PrintWriter writer) {
		// Export starts at the tree column, which leaves out the check column. Fixed columns have
		// empty header names.
		for (int column = treeColumn; column < getColumnCount(); column++) {
			writer.print(column > treeColumn ? "\t" : "");
			writer.print(getColumnName(column));
		}
		writer.println();
		for (int row = 0; row < getRowCount(); row++) {
			for (int column = treeColumn; column < getColumnCount(); column++) {
				Object value = getValueAt(row, column);
				writer.print(column > treeColumn ? "\t" : "");
				// Null cells print as empty, and all other cells print through toString.
				writer.print(value == null ? "" : value);
			}
			writer.println();
		}
		writer.flush();
	}
}
