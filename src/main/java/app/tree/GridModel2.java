package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The table of a category's grid view: a row for each visible row of the catalog tree. The fixed
 * columns hold the row's mark, how its outcome moved between the current section and the compared
 * one, its state, the tree, whether the category takes the item, its tags, its comment and the
 * evaluation's description; then a column for each series (the item's choice) and one for each
 * section (the item's outcome there, which the grid's cells edit).
 */
public class GridModel2 extends AbstractTableModel {

	/**
	 * Several names share each index, so every name on a line stands for the same fixed column.
	 * getColumnClass gives 0 Boolean, 1 ColoredValue, 2 CellState, 3 JTree, 4 Answer, 5
	 * ItemSelection2, and 6 and 7 String.
	 */
	final int selectColumn = 0, markColumn = 0, markerColumn = 0, hiddenColumn = 0;
	final int detailsColumn = 1, countColumn = 1, colorColumn = 1;
	final int labelColumn = 2, stateColumn = 2;
	final int valueColumn = 3, rowColumn = 3, rowIndex = 3, rowMapper = 3, objectColumn = 3;
	final int editColumn = 4, codeColumn = 4;
	final int cellColumn = 5, titleColumn = 5;
	final int commentColumn = 6, noteColumn = 6, extendedColumn = 6;
	final int optionalColumn = 7, detailColumn = 7;
	/**
	 * Number of fixed columns. Series columns start here and section columns follow them: with 3
	 * series and 2 sections, columns 8–10 are series, 11–12 are sections, and the count is 13.
	 */
	private static final int FIXED = 8;

	private final TreeComponent tree;
	private final OutcomeTreeView node;
	private final DocumentViewer document;
	private final TreeNode5 project;
	private final List<SeriesItem> series;
	private final List<Section> sections;
	private final Set<Object> checked = new HashSet<Object>();
	private final SelectionTracker selectionTracker = new SelectionTracker();
	private Section columnKey;
	private Section sortKey;
	private Section sortSection;
	private boolean descending;
	/**
	 * While false, outcome cells read null, so the grid works out no outcomes while it is not
	 * shown.
	 */
	private boolean running = true;

	/**
	 * Rows are the tree's visible rows, so the controller's item must be made visible to get a
	 * row.
	 */
	public GridModel2(TreeComponent tree, OutcomeTreeView node, DocumentViewer document, Item controller) {
		this.tree = tree;
		this.node = node;
		this.document = document;
		this.project = node.getKey();
		this.series = document.getTimer().getItems();
		this.sections = document.getSearch().getSections();
		if (controller != null) {
			DefaultMutableTreeNode found = tree.findNode(controller);
			if (found != null) {
				tree.makeVisible(new TreePath(found.getPath()));
			}
		}
	}

	// ── columns ──────────────────────────────

	@Override
	public int getRowCount() {
		// Expanding or collapsing the tree changes this count and shifts the row indices.
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return FIXED + series.size() + sections.size();
	}

	@Override
	public String getColumnName(int column) {
		SeriesItem item = itemAt(column);
		if (item != null) {
			return item.getLabel();
		}
		Section section = sectionAt(column);
		return section != null ? section.getName() : "";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column == markColumn || column == editColumn) {
			return column == markColumn ? Boolean.class : Answer.class;
		}
		if (column == colorColumn) {
			return ColoredValue.class;
		}
		if (column == stateColumn) {
			return CellState.class;
		}
		if (column == valueColumn) {
			return JTree.class;
		}
		if (column == cellColumn) {
			return ItemSelection2.class;
		}
		// Series columns are tested before section columns, because both ranges start past the
		// fixed columns.
		if (itemAt(column) != null) {
			return Answer.class;
		}
		return sectionAt(column) != null ? Rating3.class : String.class;
	}

	/** The series whose choice the column shows, or null. */
	public SeriesItem itemAt(int column) {
		int i = column - FIXED;
		return i >= 0 && i < series.size() ? series.get(i) : null;
	}

	public SeriesItem getChoiceAt(int column) {
		return itemAt(column);
	}

	public SeriesItem getSeriesAt(int column) {
		return itemAt(column);
	}

	public SeriesItem getAnswer(int column) {
		return itemAt(column);
	}

	/** The series a click on the column's header marks in the status bar, or null. */
	public SeriesItem getFilterKey(int column) {
		return itemAt(column);
	}

	/** The section whose outcomes the column shows, or null. */
	public Section sectionAt(int column) {
		// The same example gives column 11 → index 0, the first section.
		int i = column - FIXED - series.size();
		return i >= 0 && i < sections.size() ? sections.get(i) : null;
	}

	public Section getSectionAt(int column) {
		return sectionAt(column);
	}

	public Section getGroupAt(int column) {
		return sectionAt(column);
	}

	public Section getGroup(int column) {
		return sectionAt(column);
	}

	/** An outcome column: a view may take it away unless the grid works in or compares its section. */
	final class SectionColumn {
		private final Section section;

		SectionColumn(Section section) {
			this.section = section;
		}

		Section getSection() {
			return section;
		}

		/**
		 * Compares by identity with the current and the compared section.
		 */
		boolean isRemovable() {
			return section != columnKey && section != sortKey;
		}

		/** The section the grid works in or compares with: its cells keep their lock. */
		boolean isLocked() {
			return !isRemovable();
		}
	}

	public SectionColumn getColumnAt(int column) {
		Section section = sectionAt(column);
		return section == null ? null : new SectionColumn(section);
	}

	/** The section a click on the column's header sorts the rows by, or null. */
	public Section getSortKey(int column) {
		return sectionAt(column);
	}

	// ── rows ──────────────────────────────

	/** The object of the row: the catalog, a group or an item. */
	public Object getNodeAt(int row) {
		TreePath path = tree.getPathForRow(row);
		// A row out of range has no path and gives null.
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	public Object getRowObject(int row) {
		return getNodeAt(row);
	}

	public Object getRowKey(int row) {
		return getNodeAt(row);
	}

	/** The evaluation the grid shows. */
	public OutcomeTreeView getNode() {
		return node;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = getNodeAt(row);
		// The mark and tree columns answer on every row; the other columns answer only on item
		// rows.
		if (column == markColumn) {
			return checked.contains(value);
		}
		if (column == valueColumn) {
			return tree;
		}
		if (!(value instanceof Item)) {
			return null;
		}
		Item item = (Item) value;
		if (column == colorColumn) {
			// The movement between sections needs both the current and the compared section.
			return columnKey == null || sortKey == null ? null : node.evaluateBounds(item, columnKey, sortKey);
		}
		if (column == stateColumn) {
			return node.getNodeState(item);
		}
		if (column == editColumn) {
			return project.getResolver().answerFor(item);
		}
		if (column == cellColumn) {
			return item.resolveFor(project);
		}
		if (column == commentColumn) {
			return document.getActions().resolveText(project, item, columnKey);
		}
		if (column == optionalColumn) {
			return node.describe(item);
		}
		SeriesItem choice = itemAt(column);
		if (choice != null) {
			return choice.attributeFor(project).getStatus(item);
		}
		Section section = sectionAt(column);
		return section == null || !running ? null : node.getOutcome(item, section);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only outcome cells of item rows are editable, and only while the document allows edits.
		return sectionAt(column) != null && getNodeAt(row) instanceof Item && DocumentViewer.isAllowed(document);
	}

	/** Takes a level typed or pasted into an outcome cell. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		Section section = sectionAt(column);
		Object item = getNodeAt(row);
		// A Score is taken as it is and anything else is parsed from its text. A null value, or a
		// parse that gives null, leaves the cell unchanged.
		Score score = value instanceof Score ? (Score) value : value == null ? null : Score.parse(value.toString());
		if (section == null || !(item instanceof Item) || score == null) {
			return;
		}
		// Passing false changes only this item's cell, not the items below it.
		node.propagate((Item) item, section, score, false);
		changed();
	}

	// ── marks ──────────────────────────────

	public boolean isSelectable(Item item) {
		return checked.contains(item);
	}

	/**
	 * Unlike setItemSelected, this leaves the selection tracker alone and fires no change.
	 */
	public void setSelectedAt(int row, boolean selected) {
		Object value = getNodeAt(row);
		if (selected) {
			checked.add(value);
		} else {
			checked.remove(value);
		}
	}

	/** Marks the row's object, or takes its mark off. */
	public void selectNode(Object value) {
		// remove answers false when the object was not marked, so one call switches the mark.
		if (!checked.remove(value)) {
			checked.add(value);
		}
	}

	public void setItemSelected(Item item, boolean selected) {
		if (selected) {
			checked.add(item);
			selectionTracker.select(item);
		} else {
			checked.remove(item);
			selectionTracker.deselect(item);
		}
	}

	/** Marks every row, or takes the marks off when every row is marked. */
	public void toggleMarks() {
		// With no rows, all stays true and the second loop does nothing.
		boolean all = true;
		for (int row = 0; row < getRowCount(); row++) {
			all &= checked.contains(getNodeAt(row));
		}
		for (int row = 0; row < getRowCount(); row++) {
			setSelectedAt(row, !all);
		}
	}

	public SelectionTracker getSelectionTracker() {
		return selectionTracker;
	}

	/** Lets the category take the item, or leaves it out. */
	public void toggleNode(Item item) {
		SelectionState2 state = project.getResolver();
		// An item whose answer is NO is let in; any other answer leaves it out.
		state.setItemEnabled(item, state.answerFor(item) == Answer.NO);
		document.markDirty();
		fireTableDataChanged();
	}

	// ── choices ──────────────────────────────

	/** Switches the item's choice. */
	public void applyState(SelectionState2 state, Item item) {
		// YES turns off; any other status turns on.
		state.setSelected(item, state.getStatus(item) != Answer.YES);
		changed();
	}

	/** Sets the choice of the item and of the items below it. */
	public void applyState(SelectionState2 state, Item item, boolean value) {
		for (Item each : below(item)) {
			state.setSelected(each, value);
		}
		changed();
	}

	/** Sets the choice of every item of the catalog. */
	public void applyState(SelectionState2 state, NodeTree catalog, boolean value) {
		for (Item each : catalog.getAllNodes()) {
			state.setSelected(each, value);
		}
		changed();
	}

	/** Switches the choice of every item of the catalog. */
	public void applyState(SelectionState2 state, NodeTree catalog) {
		for (Item each : catalog.getAllNodes()) {
			state.setSelected(each, state.getStatus(each) != Answer.YES);
		}
		changed();
	}

	/** Takes the item's own choice off, so that it follows the items below it again. */
	public void clearState(SelectionState2 state, Item item) {
		state.setSelected(item, false);
		changed();
	}

	/** Chooses the items below the item that the given bits (by item index) name. */
	public void applyStates(SelectionState2 state, Item item, BitSet bits) {
		setStates(state, below(item), bits, true);
	}

	public void applyStates(SelectionState2 state, NodeTree catalog, BitSet bits) {
		setStates(state, catalog.getAllNodes(), bits, true);
	}

	public void clearStates(SelectionState2 state, Item item, BitSet bits) {
		setStates(state, below(item), bits, false);
	}

	public void clearStates(SelectionState2 state, NodeTree catalog, BitSet bits) {
		setStates(state, catalog.getAllNodes(), bits, false);
	}

	/**
	 * Bits are read by the item's index; an index past the set's last bit reads false.
	 */
	private void setStates(SelectionState2 state, List<Item> items, BitSet bits, boolean value) {
		for (Item each : items) {
			if (bits.get(each.getIndex())) {
				state.setSelected(each, value);
			}
		}
		changed();
	}

	/**
	 * Breadth-first, starting with the item itself. The index loop sees children appended during
	 * the walk, which an iterator over the growing list would not allow.
	 */
	private static List<Item> below(Item item) {
		List<Item> items = new ArrayList<Item>();
		items.add(item);
		for (int i = 0; i < items.size(); i++) {
			items.addAll(items.get(i).getChildren());
		}
		return items;
	}

	/**
	 * Marks the document dirty before the table repaints.
	 */
	private void changed() {
		document.markDirty();
		fireTableDataChanged();
	}

	// ── sections ──────────────────────────────

	public void setColumnKey(Section section) {
		columnKey = section;
		fireTableDataChanged();
	}

	public void setSortKey(Section section) {
		sortKey = section;
		fireTableDataChanged();
	}

	public void setStartSection(Section section) {
		setColumnKey(section);
	}

	public void setEndSection(Section section) {
		setSortKey(section);
	}

	/** The section the grid works in: the one the comments and the comparison start from. */
	public Section getCurrentSection() {
		return columnKey;
	}

	public Section getSelectedSection() {
		return columnKey;
	}

	public Section getFocusedSection() {
		return sortKey;
	}

	public Section getRootSection() {
		// Falls back to the first section when no current section is set, and to null when there
		// are no sections.
		return columnKey != null || sections.isEmpty() ? columnKey : sections.get(0);
	}

	public List<Section> getFromChoices() {
		return sections;
	}

	public List<Section> getToChoices() {
		return sections;
	}

	/** Orders the rows below each tree node by their outcome in the section. */
	public void sortBy(Section section) {
		sortSection = section;
		// A new sort always starts ascending.
		descending = false;
		sortRows();
	}

	/** Turns the order round, when the rows are ordered by the section. */
	public void toggleSortOrder(Section section) {
		// Sections are compared by identity; another section starts a new ascending sort.
		if (section != sortSection) {
			sortBy(section);
			return;
		}
		descending = !descending;
		sortRows();
	}

	private void sortRows() {
		// Reorders the tree's own nodes; reload then makes the tree, and so the rows, follow the
		// new order.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		sortChildren(root);
		((javax.swing.tree.DefaultTreeModel) tree.getModel()).reload();
		fireTableDataChanged();
	}

	private void sortChildren(DefaultMutableTreeNode parent) {
		List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			children.add((DefaultMutableTreeNode) parent.getChildAt(i));
		}
		// List.sort is stable, so rows with equal scores keep their relative order.
		children.sort((a, b) -> {
			double x = scoreOf(a), y = scoreOf(b);
			return descending ? Double.compare(y, x) : Double.compare(x, y);
		});
		// Children are taken off and put back in the sorted order; the recursion sorts every
		// level.
		parent.removeAllChildren();
		for (DefaultMutableTreeNode child : children) {
			parent.add(child);
			sortChildren(child);
		}
	}

	private double scoreOf(DefaultMutableTreeNode treeNode) {
		Object value = treeNode.getUserObject();
		// Catalog and group nodes score 0.
		return value instanceof Item ? node.getScore((Item) value, sortSection) : 0;
	}

	// ── cells ──────────────────────────────

	/** Gives the selected outcome cells the level; with shift, the items below them too. */
	public void updateCells(Score value, int[] rows, int[] columns, boolean shift) {
		for (int row : rows) {
			for (int column : columns) {
				Section section = sectionAt(column);
				Object item = getNodeAt(row);
				if (section != null && item instanceof Item) {
					node.propagate((Item) item, section, value, shift);
				}
			}
		}
		changed();
	}

	/** Takes the levels out of the selected outcome cells. */
	public void clearCells(int[] rows, int[] columns) {
		// Clearing writes Score.NS to the cells themselves, never to the items below.
		updateCells(Score.NS, rows, columns, false);
	}

	/** Works the selected outcome cells out anew. */
	public void refreshCells(int[] rows, int[] columns) {
		for (int row : rows) {
			for (int column : columns) {
				Section section = sectionAt(column);
				Object item = getNodeAt(row);
				if (section != null && item instanceof Item) {
					node.refresh((Item) item, section);
				}
			}
		}
		// Working cells out again fires a change but does not mark the document dirty.
		fireTableDataChanged();
	}

	/** Keeps the selected outcome cells as they are (locked), or lets them follow the items below again. */
	public void setCellLocked(int[] rows, int column, boolean locked) {
		Section section = sectionAt(column);
		if (section == null) {
			return;
		}
		for (int row : rows) {
			Object item = getNodeAt(row);
			if (item instanceof Item) {
				node.scheduleChange((Item) item, section, locked);
			}
		}
		changed();
	}

	/** Copies the selected cells of the table into the grid's outcomes, as a paste would. */
	public void saveTo(JTable table) {
		// Copies the selected values, then pastes them back onto the same selection.
		TableClipboard.copySelectedValues(table);
		TableClipboard.pasteSelection(table);
		fireTableDataChanged();
	}

	public void refreshAll() {
		node.refresh();
		fireTableDataChanged();
	}

	/**
	 * Also drops every row mark and resets the tracker.
	 */
	public void clearCaches() {
		checked.clear();
		selectionTracker.reset();
		node.clearCaches();
		fireTableDataChanged();
	}

	/** Keeps the edits made in the grid. */
	public void commit() {
		document.getContext().commit();
	}

	/** The grid works its outcomes out while it is shown. */
	public void start() {
		running = true;
		fireTableDataChanged();
	}

	/**
	 * Fires nothing; outcome cells read null the next time the table asks for them.
	 */
	public void stop() {
		running = false;
	}

	/** The cards of the project, which the views list beside the grid. */
	public List<Card> getCards() {
		return Collections.unmodifiableList(Arrays.asList(document.getRenderer().getCards()));
	}

	/** Writes the grid's outcomes in the current section: as CSV, or in the format {@link #readFrom} reads. */
	public void writeTo(PrintWriter writer, boolean csv) {
		if (!csv) {
			// The non-CSV form is written for the root section: the current one, else the first.
			new TreeTableIo(tree, document, getRootSection(), Collections.singletonMap(project, node)).write(writer);
			return;
		}
		CsvWriter out = new CsvWriter(writer, document);
		// The header starts at the tree column with an empty cell, so columns 0–2 are left out.
		// Each row then starts with its object's text, followed by columns 4 onward.
		for (int column = valueColumn; column < getColumnCount(); column++) {
			out.appendString(column == valueColumn ? "" : getColumnName(column));
		}
		out.newline();
		for (int row = 0; row < getRowCount(); row++) {
			Object item = getNodeAt(row);
			out.appendString(String.valueOf(item));
			for (int column = valueColumn + 1; column < getColumnCount(); column++) {
				Object value = getValueAt(row, column);
				out.appendString(value == null ? "" : value.toString());
			}
			out.newline();
		}
		// Flushes but does not close; the caller owns the writer.
		writer.flush();
	}

	public void readFrom(Reader reader) {
		try {
			// A failed read is shown in a dialog, and the grid is refreshed either way.
			new TreeTableIo(tree, document, getRootSection(), Collections.singletonMap(project, node)).read(reader);
		} catch (ActionException e) {
			MessageDialogs.showErrorInOwner(document, null, e);
		}
		refreshAll();
	}

	// ── header clicks ──────────────────────────────

	/** The mark column: its header click puts the rows back in the catalog's order, its cells mark rows. */
	final int sortColumn = selectColumn;

	public void sortBy(SectionColumn column) {
		sortBy(column.getSection());
	}

	/** Puts the rows back in the catalog's order and ends the sort. */
	public void resetSort() {
		sortSection = null;
		descending = false;
		// Numbers the default catalog's items in depth-first order: a parent before its children.
		java.util.Map<Object, Integer> order = new java.util.HashMap<Object, Integer>();
		numberItems(DiagramRegistry.getDefaultCatalog().getNodes(), order);
		restoreOrder((DefaultMutableTreeNode) tree.getModel().getRoot(), order);
		((javax.swing.tree.DefaultTreeModel) tree.getModel()).reload();
		fireTableDataChanged();
	}

	private static void numberItems(List<Item> items, java.util.Map<Object, Integer> order) {
		for (Item item : items) {
			order.put(item, order.size());
			numberItems(item.getChildren(), order);
		}
	}

	private static void restoreOrder(DefaultMutableTreeNode parent, java.util.Map<Object, Integer> order) {
		List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			children.add((DefaultMutableTreeNode) parent.getChildAt(i));
		}
		// Nodes missing from the map go last, and the stable sort keeps their order among
		// themselves.
		children.sort(java.util.Comparator.comparingInt(c -> order.getOrDefault(c.getUserObject(), Integer.MAX_VALUE)));
		parent.removeAllChildren();
		for (DefaultMutableTreeNode child : children) {
			parent.add(child);
			restoreOrder(child, order);
		}
	}

	/** Makes the column's section the one the grid compares with (and keeps it); null lets it go. */
	public void pinColumn(SectionColumn column) {
		// A null column clears the compared section.
		setSortKey(column == null ? null : column.getSection());
	}

	// ── the compared sections, as the style renderer asks ──────────────────────────────

	public Section getSection(int column) {
		return sectionAt(column);
	}

	public SeriesItem getItem(int column) {
		return itemAt(column);
	}

	/** The section the grid works in (marked red). */
	public Section getDefaultSection() {
		return columnKey;
	}

	/** The section the grid compares with (marked green). */
	public Section getAlternateSection() {
		return sortKey;
	}

	/** The series list: its chosen series is the one the grid highlights. */
	public SeriesList getRules() {
		return document.getTimer();
	}

	// ── the style window's row clicks ──────────────────────────────

	/** The tree column opens and selects rows; the tags column opens the item's tag list. */
	final int expandColumn = detailsColumn, rowMenuColumn = valueColumn, entryColumn = cellColumn;

	public Object getItemAt(int row) {
		return getNodeAt(row);
	}

	public boolean isSelected(Item item) {
		return checked.contains(item);
	}

	public void setItemSelected(int row, boolean selected) {
		setSelectedAt(row, selected);
	}

	public void select(Object value) {
		selectNode(value);
	}

	/** Lets the category take the row's item, or leaves it out. */
	public void markRow(int row) {
		Object value = getNodeAt(row);
		if (value instanceof Item) {
			toggleNode((Item) value);
		}
	}

	public void refresh() {
		refreshAll();
	}

	/** Switches the choice of the row's item, or of the whole catalog on another row. */
	public void applyState(SelectionState2 state, int row) {
		Object value = getNodeAt(row);
		if (value instanceof Item) {
			applyState(state, (Item) value);
		} else {
			// Any row that is not an item switches the whole default catalog.
			applyState(state, DiagramRegistry.getDefaultCatalog());
		}
	}

	/** Sets the choice of the row's item and the items below it, or of the whole catalog; without a state, whether the category takes them. */
	public void applyTo(SelectionState2 state, int row, boolean value) {
		// A null state falls back to the category's resolver. The local variable named node hides
		// the field of that name.
		SelectionState2 target = state != null ? state : project.getResolver();
		Object node = getNodeAt(row);
		if (node instanceof Item) {
			applyState(target, (Item) node, value);
		} else {
			applyState(target, DiagramRegistry.getDefaultCatalog(), value);
		}
	}

}
