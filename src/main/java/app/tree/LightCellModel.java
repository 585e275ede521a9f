package app.tree;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table that {@link LightweightCellRenderer} draws: one row for each item, the label column
 * first, then one column for each rule evaluator with the item's answer in the evaluator's key.
 */
class LightCellModel extends AbstractTableModel {

	/**
	 * Column 0 holds the item; evaluator i sits in column i + 1.
	 */
	final int labelColumn = 0;

	private final List<TreeItem> items;
	private final List<RuleEvaluator> evaluators;
	private final Section section;

	LightCellModel(List<TreeItem> items, List<RuleEvaluator> evaluators, Section section) {
		this.items = items;
		this.evaluators = evaluators;
		this.section = section;
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// One more than the evaluators, for the label column.
		return evaluators.size() + 1;
	}

	@Override
	public String getColumnName(int column) {
		TreeNode5 key = getKey(column);
		return key == null ? "" : key.toString();
	}

	@Override
	public Object getValueAt(int row, int column) {
		TreeItem item = items.get(row);
		TreeNode5 key = getKey(column);
		// A null key shows the item's text, so columns past the evaluators show it too.
		return key == null ? item.toString() : key.getAnswers().getAnswer(item);
	}

	Object getItem(int row) {
		return items.get(row);
	}

	/** The key of the evaluator shown in the column, null for the label column. */
	TreeNode5 getKey(int column) {
		// Column 2 reads evaluators.get(1); columns past the last evaluator give null, like the
		// label column.
		return column == labelColumn || column > evaluators.size() ? null : evaluators.get(column - 1).getKey();
	}

	RuleEvaluator getEvaluator(TreeNode5 key) {
		for (RuleEvaluator evaluator : evaluators) {
			// Keys are compared by identity, not equals.
			if (evaluator.getKey() == key)
				return evaluator;
		}
		return null;
	}

	Section getSection() {
		return section;
	}
}
