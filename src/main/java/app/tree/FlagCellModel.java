package app.tree;

import java.io.PrintWriter;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The table of the tree-table window: a row for each visible row of its tree. The fixed columns
 * hold the row number, the item's key, its check mark, the tree, its tags, its state and its note;
 * then come a column for each series (the item's choice) and one for each section (the item's
 * outcome there). The primary and secondary sections are the two the state column compares.
 */
class FlagCellModel extends AbstractTableModel {

	/**
	 * The series columns start at FIXED, and the section columns follow the series.
	 */
	final int indexColumn = 0;
	final int nameColumn = 1;
	final int markColumn = 2;
	final int labelColumn = 3;
	final int valueColumn = 4;
	final int flagColumn = 5;
	final int noteColumn = 6;
	/**
	 * FIXED must equal the number of fixed columns above, or the series and section columns shift.
	 */
	private static final int FIXED = 7;

	private final JTree tree;
	private final TreeNode5 document;
	private final DocumentViewer context;
	private final Set<Object> selected;
	private final List<SeriesItem> series;
	private final List<Section> sections;
	private final Evaluator evaluator;
	private final long startCount;
	private Section primary;
	private Section secondary;
	private Filter filter = Filter.MATURITY;

	FlagCellModel(JTree tree, TreeNode5 document, Set<Object> selected) {
		this.tree = tree;
		this.document = document;
		this.context = document.getOwner();
		this.selected = selected;
		// Series and sections are read once, so the columns stay as they were at opening.
		this.series = context.getTimer().getItems();
		this.sections = context.getSearch().getSections();
		this.evaluator = new Evaluator(document, DiagramRegistry.getDefaultCatalog());
		// The scope begun here is what discard rolls back to, and hasChanges compares against the
		// count taken right after it.
		context.getContext().begin();
		this.startCount = context.getContext().getChangeCount();
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		// Example: 2 series and 3 sections give 12 columns, with 0–6 fixed, 7–8 series and 9–11
		// sections.
		return FIXED + series.size() + sections.size();
	}

	@Override
	public String getColumnName(int column) {
		SeriesItem item = itemAt(column);
		if (item != null) {
			return item.getLabel();
		}
		Section section = sectionAt(column);
		// Fixed columns are neither series nor sections, so their header is empty.
		return section != null ? section.getName() : "";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column == markColumn) {
			return Boolean.class;
		}
		if (column == labelColumn) {
			return JTree.class;
		}
		if (column == valueColumn) {
			return ItemSelection2.class;
		}
		if (column == flagColumn) {
			return ColoredValue.class;
		}
		if (itemAt(column) != null) {
			return Answer.class;
		}
		// Columns 0, 1 and 6 fall through to String.
		return sectionAt(column) != null ? Rating.class : String.class;
	}

	/** The object of the row: the title, a catalog item or a topic item. */
	Object rowAt(int row) {
		TreePath path = tree.getPathForRow(row);
		// Null for a row out of range. The tree's nodes must be DefaultMutableTreeNode.
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = rowAt(row);
		if (column == indexColumn) {
			// The number is one-based and counts visible rows, so it moves as rows open and close.
			return String.valueOf(row + 1);
		}
		if (column == markColumn) {
			// This is checked before the TreeItem test, so rows such as the title also get a mark.
			return selected.contains(value);
		}
		if (column == labelColumn) {
			// The tree column returns the tree itself, so its renderer can draw the row.
			return tree;
		}
		// Rows that are not TreeItems, such as the title, show nothing in the remaining columns.
		if (!(value instanceof TreeItem)) {
			return null;
		}
		TreeItem item = (TreeItem) value;
		// An Item is its own node. Any other TreeItem uses getNode, which may be null.
		Item node = item instanceof Item ? (Item) item : item.getNode();
		if (column == nameColumn) {
			return item.getKey();
		}
		if (column == valueColumn) {
			return item.resolveFor(document);
		}
		if (column == flagColumn) {
			// The state column shows nothing until both sections are picked.
			return node == null || primary == null || secondary == null ? null : evaluator.compare(node, primary, secondary);
		}
		if (column == noteColumn) {
			return evaluator.describe(item);
		}
		SeriesItem choice = itemAt(column);
		if (choice != null) {
			return choice.attributeFor(document).getStatus(item);
		}
		Section section = sectionAt(column);
		return section == null || node == null ? null : evaluator.getOutcome(node, section);
	}

	/** The series whose choice the column shows, or null. */
	SeriesItem itemAt(int column) {
		int i = column - FIXED;
		// The index is relative to the first series column. Anything outside the series gives
		// null.
		return i >= 0 && i < series.size() ? series.get(i) : null;
	}

	/** The section whose outcomes the column shows, or null. */
	Section sectionAt(int column) {
		int i = column - FIXED - series.size();
		// The index is relative to the first section column, after all series.
		return i >= 0 && i < sections.size() ? sections.get(i) : null;
	}

	int modelIndexOf(Section section) {
		int i = sections.indexOf(section);
		// Gives -1 when the section is not among the columns.
		return i < 0 ? -1 : FIXED + series.size() + i;
	}

	void setPrimary(Section section) {
		primary = section;
		// Every cell is redrawn because the state column depends on both sections.
		fireTableDataChanged();
	}

	void setSecondary(Section section) {
		secondary = section;
		fireTableDataChanged();
	}

	void setFilter(Filter filter) {
		this.filter = filter;
		fireTableDataChanged();
	}

	/** Works the outcomes out anew. */
	void refreshState() {
		// This only tells the evaluator. The table is not notified; rebuild does both.
		evaluator.refresh();
	}

	void rebuild() {
		refreshState();
		fireTableDataChanged();
	}

	void reload() {
		rebuild();
	}

	boolean hasChanges() {
		// True once the change count has moved from the one taken at opening.
		return context.getContext().getChangeCount() != startCount;
	}

	/** Goes back to the outcomes the window was opened with. */
	void discard() {
		// Rolls back to the point begun in the constructor, then works the outcomes out and
		// redraws.
		context.getContext().rollback();
		rebuild();
	}

	/** Writes the table, a line per row and its cells separated by tabs. */
	void writeTo(PrintWriter writer) {
		// The header runs from the key column on, skipping the tree column, each name followed by
		// a tab. Fixed columns have empty names.
		for (int column = nameColumn; column < getColumnCount(); column++) {
			if (column != labelColumn) {
				writer.print(getColumnName(column));
				writer.print('\t');
			}
		}
		writer.println();
		for (int row = 0; row < getRowCount(); row++) {
			Object value = rowAt(row);
			// Each line opens with the row object's text, and the row number column is not
			// written.
			writer.print(value == null ? "" : value);
			for (int column = nameColumn; column < getColumnCount(); column++) {
				if (column != labelColumn) {
					Object cell = getValueAt(row, column);
					writer.print('\t');
					// Null cells are written as nothing.
					writer.print(cell == null ? "" : cell);
				}
			}
			writer.println();
		}
		// The writer is flushed but not closed; it stays with the caller.
		writer.flush();
	}

	// ── as the flag renderers ask ──────────────────────────────

	Object getItem(int row) {
		return rowAt(row);
	}

	/** The category whose answers and keys the rows are shown for. */
	TreeNode5 getKey() {
		return document;
	}

	TreeNode5 getScope() {
		return document;
	}

	Section getSection(int column) {
		return sectionAt(column);
	}

	/** The evaluation that holds the item's outcomes: the window's own, for every row. */
	AbstractTreeView getView(TreeItem item) {
		// Every row gets the same evaluator, whatever the item.
		return evaluator;
	}

	/** The section the state column compares from (marked red). */
	Section getDefaultSection() {
		return primary;
	}

	/** The section the state column compares with (marked green). */
	Section getAlternateSection() {
		return secondary;
	}

	// ── the texts a press on a cell of the tree-table panel shows ──────────────────────────────

	/** The key column shows the item's description, the tags and state columns their full text, the note column edits the comment. */
	final int descriptionColumn = nameColumn, controlColumn = labelColumn, sourceColumn = valueColumn, statusColumn = flagColumn,
			commentColumn = noteColumn;

	Object getRowObject(int row) {
		return rowAt(row);
	}

	void refresh() {
		rebuild();
	}

	String getDescription(TreeItem item) {
		return evaluator.describe(item);
	}

	/** The item's tags in the window's category. */
	String getSource(TreeItem item) {
		return String.valueOf(item.resolveFor(document));
	}

	/** How the item's outcome moved between the two compared sections. */
	String getStatus(TreeItem item) {
		Item node = item instanceof Item ? (Item) item : item.getNode();
		// Empty until both sections are picked or when the row has no node.
		return node == null || primary == null || secondary == null ? "" : String.valueOf(evaluator.compare(node, primary, secondary));
	}

	/** The series whose choice the column shows, or null. */
	SeriesItem getExtraColumn(int column) {
		return itemAt(column);
	}

	String getExtraText(SeriesItem choice, TreeItem item) {
		// The choice is read in the window's category.
		return String.valueOf(choice.attributeFor(document).getStatus(item));
	}

	String getSectionText(TreeItem item, Section section) {
		Item node = item instanceof Item ? (Item) item : item.getNode();
		// Empty when the row has no node.
		return node == null ? "" : String.valueOf(evaluator.getOutcome(node, section));
	}
}
