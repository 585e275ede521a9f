package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The outcomes of one item in each category: a row for each category, with the category's name,
 * whether the item counts there, the evaluation's description of it, then its outcome in each section.
 */
class ListTableModel extends AbstractTableModel {

	final int nameColumn = 0;
	final int answerColumn = 1;
	final int viewColumn = 2;
	/**
	 * Count of columns before the sections: name, answer and view. Column 3 shows sections.get(0),
	 * and column 4 shows sections.get(1).
	 */
	private static final int FIXED = 3;

	private final List<TreeNode5> categories;
	private final Map<TreeNode5, NodeTable> evaluations;
	private final Item item;
	private final List<Section> sections;

	ListTableModel(DocumentViewer session, Map<TreeNode5, NodeTable> evaluations, Item item) {
		this.evaluations = evaluations;
		// The row order is fixed here from the map's key order; rows don't follow keys added to
		// the map later.
		this.categories = new ArrayList<TreeNode5>(evaluations.keySet());
		this.item = item;
		this.sections = session.getSearch().getSections();
	}

	/** The evaluation of the row's category. */
	OutcomeTreeView getRowNode(int row) {
		return evaluations.get(categories.get(row));
	}

	/** The item whose outcomes the table shows. */
	Object getRowKey() {
		return item;
	}

	/** The section whose outcomes the column shows, or null. */
	Section getGroup(int column) {
		// A column below FIXED or past the last section gives null, which getColumnName shows as
		// an empty header.
		int i = column - FIXED;
		return i >= 0 && i < sections.size() ? sections.get(i) : null;
	}

	@Override
	public int getRowCount() {
		return categories.size();
	}

	@Override
	public int getColumnCount() {
		return FIXED + sections.size();
	}

	@Override
	public String getColumnName(int column) {
		Section section = getGroup(column);
		return section == null ? "" : section.getName();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column == answerColumn) {
			return Answer.class;
		}
		// The name and view columns fall through to String.
		return getGroup(column) != null ? Rating3.class : String.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		TreeNode5 category = categories.get(row);
		NodeTable evaluation = evaluations.get(category);
		if (column == nameColumn) {
			return category.getName();
		}
		if (column == answerColumn) {
			return category.getResolver().answerFor(item);
		}
		if (column == viewColumn) {
			return evaluation.describe(item);
		}
		Section section = getGroup(column);
		// Null only for a column number outside the section range.
		return section == null ? null : evaluation.getOutcome(item, section);
	}
}
