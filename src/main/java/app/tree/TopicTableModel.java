package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The table of a topic: a row for each visible row of the topic's tree. The fixed columns hold the
 * row's key (hidden; the keys of the shown items are kept in the expanded set as the tree opens and
 * closes), the row's object (drawn by the tree), its title, how its outcome moves from the start
 * section to the end one, its state, the evaluator's description and its explanation; then come a
 * column for each series (the item's choice) and one for each section from the start to the end
 * (the item's value there, as the topic's evaluator works it out).
 */
public class TopicTableModel extends AbstractTableModel {

	/**
	 * Fixed columns are 0 to 6 and FIXED must equal their count; series columns start at FIXED and
	 * section columns after the last series.
	 */
	final int hiddenColumn = 0;
	final int objectColumn = 1;
	final int labelColumn = 2;
	final int colorColumn = 3;
	final int stateColumn = 4;
	final int detailColumn = 5;
	final int extendedColumn = 6;
	/**
	 * Example: 2 series and 3 shown sections give series columns 7 and 8, sections 9 to 11, and 12
	 * columns in all.
	 */
	private static final int FIXED = 7;

	private final ExtTree tree;
	private final RuleEvaluator evaluator;
	/**
	 * The expanded set belongs to the caller and is changed here as the tree opens and closes.
	 */
	private final Set<String> expandedItems;
	private final Topic topic;
	private final List<SeriesItem> series;
	private final List<Section> sections;
	private Section startSection;
	private Section endSection;

	public TopicTableModel(ExtTree tree, RuleEvaluator evaluator, Set<String> expandedItems) {
		this.tree = tree;
		this.evaluator = evaluator;
		this.expandedItems = expandedItems;
		this.topic = evaluator.getRule();
		DocumentViewer document = evaluator.getModel();
		this.series = document.getTimer().getItems();
		// The series and sections are read once here; the table does not notice later changes to
		// them.
		this.sections = document.getSearch().forTopic(topic);
		// Opening adds the keys of the node's direct children; closing removes the keys of every
		// node below it, but not the node's own.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
				for (int i = 0; i < node.getChildCount(); i++) {
					String key = keyOf(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject());
					if (key != null) {
						TopicTableModel.this.expandedItems.add(key);
					}
				}
				// The row count follows the tree's visible rows, so the whole table is redrawn.
				fireTableDataChanged();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
				for (Object below : Collections.list(node.preorderEnumeration())) {
					if (below != node) {
						TopicTableModel.this.expandedItems.remove(keyOf(((DefaultMutableTreeNode) below).getUserObject()));
					}
				}
				fireTableDataChanged();
			}
		});
	}

	/** The key an item is kept under in the expanded set: its id. */
	private static String keyOf(Object value) {
		if (value instanceof TreeNode4) {
			// A value that is both a TreeNode4 and an Item is keyed by its TreeNode4 id.
			return String.valueOf(((TreeNode4) value).getId());
		}
		return value instanceof Item ? String.valueOf(((Item) value).getId()) : null;
	}

	public void setStartSection(Section section) {
		startSection = section;
		// The column count depends on the section range, so the structure, not just the data,
		// changes.
		fireTableStructureChanged();
	}

	public void setEndSection(Section section) {
		endSection = section;
		fireTableStructureChanged();
	}

	/** The sections from the start to the end one (all of the topic's where one is not set). */
	private List<Section> shownSections() {
		// A start not in the list falls back to the first section, and a missing end to the last
		// one.
		int from = startSection == null ? 0 : Math.max(0, sections.indexOf(startSection));
		int to = endSection == null ? sections.size() - 1 : sections.indexOf(endSection);
		if (to < 0) {
			to = sections.size() - 1;
		}
		// With sections [A, B, C, D], start B and end C show B and C; start D and end B show none.
		// The result is a view of the sections list.
		return from > to ? new ArrayList<Section>() : sections.subList(from, to + 1);
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return FIXED + series.size() + shownSections().size();
	}

	@Override
	public String getColumnName(int column) {
		SeriesItem item = seriesAt(column);
		if (item != null) {
			return item.getLabel();
		}
		Section section = sectionAt(column);
		// Fixed columns have an empty name.
		return section != null ? section.getName() : "";
	}

	/** The series whose choice the column shows, or null. */
	private SeriesItem seriesAt(int column) {
		int i = column - FIXED;
		// Null for fixed columns and for section columns.
		return i >= 0 && i < series.size() ? series.get(i) : null;
	}

	/** The section whose values the column shows, or null. */
	private Section sectionAt(int column) {
		List<Section> shown = shownSections();
		int i = column - FIXED - series.size();
		return i >= 0 && i < shown.size() ? shown.get(i) : null;
	}

	/**
	 * The answer of the column's series for the whole topic: no when it takes none of the topic's
	 * items, yes when it takes them all, in part otherwise; null for a column of no series.
	 */
	public Answer getAnswer(int column) {
		SeriesItem item = seriesAt(column);
		if (item == null) {
			return null;
		}
		// NO when nothing is selected, Dots at the first item that is not YES, YES otherwise,
		// which includes a topic with no items that is not none-selected.
		SelectionState2 state = item.attributeFor(evaluator.getKey());
		if (state.noneSelected(topic)) {
			return Answer.NO;
		}
		for (TreeNode4 node : topic.getItems()) {
			if (state.getStatus(node) != Answer.YES) {
				return Answer.Dots;
			}
		}
		return Answer.YES;
	}

	/** The object of the row: the topic, one of its items, or an item it links to. */
	public Object getRowObject(int row) {
		TreePath path = tree.getPathForRow(row);
		// A row outside the tree has no path and gives null.
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = getRowObject(row);
		if (column == hiddenColumn) {
			return keyOf(value);
		}
		if (column == objectColumn) {
			return value;
		}
		// Rows that are not tree items show only their text, and only in the label column.
		if (!(value instanceof TreeItem)) {
			return column == labelColumn && value != null ? value.toString() : null;
		}
		TreeItem item = (TreeItem) value;
		TreeNode4 node = item instanceof TreeNode4 ? (TreeNode4) item : null;
		if (column == labelColumn) {
			return item.getTitle();
		}
		if (column == colorColumn) {
			// The outcome needs both ends set explicitly, even though the shown sections default
			// when one is unset.
			if (startSection == null || endSection == null) {
				return null;
			}
			return node != null ? evaluator.evaluateClauseOutcome(node, startSection, endSection)
					: item instanceof Item ? evaluator.evaluateAtomOutcome((Item) item, startSection, endSection) : null;
		}
		if (column == stateColumn) {
			return node != null ? evaluator.getItemState(node)
					: item instanceof Item ? evaluator.getNodeState((Item) item) : null;
		}
		if (column == detailColumn) {
			return evaluator.describe(item);
		}
		if (column == extendedColumn) {
			return node != null ? evaluator.explain(node) : null;
		}
		SeriesItem choice = seriesAt(column);
		if (choice != null) {
			return choice.attributeFor(evaluator.getKey()).getStatus(item);
		}
		Section section = sectionAt(column);
		// Section values use the MATURITY filter; columns past the last section give null.
		return section == null ? null : evaluator.computeSize(null, item, section, Filter.MATURITY);
	}
}
