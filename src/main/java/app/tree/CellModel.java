package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The results of one item of a topic in each category: a row for each category that has an
 * evaluator, with whether the item counts there, the category's name, the evaluator's description
 * of the item, then for each section the item's value there and for each series its choice.
 */
class CellModel extends AbstractTableModel {

	/**
	 * Columns 0 to 2 are fixed. Sections follow from 3, then series: with 2 sections, those are
	 * columns 3 and 4, and series start at 5.
	 */
	final int checkColumn = 0;
	final int textColumn = 1;
	final int viewColumn = 2;
	private static final int FIXED = 3;

	private final List<TreeNode5> keys;
	private final Map<TreeNode5, AbstractEvaluator> evaluators;
	private final TreeNode4 item;
	private final List<Section> sections;
	private final List<SeriesItem> choices;

	CellModel(DocumentViewer model, Map<TreeNode5, AbstractEvaluator> evaluators, Topic store, TreeNode4 item) {
		this.evaluators = evaluators;
		// Rows follow the map's key order at construction; keys added to the map later give no
		// row.
		this.keys = new ArrayList<TreeNode5>(evaluators.keySet());
		this.item = item;
		this.sections = model.getSearch().getSections();
		this.choices = model.getTimer().getItems();
	}

	/** The item whose results the table shows. */
	Object getItem() {
		return item;
	}

	/** The evaluator of the row's category. */
	AbstractEvaluator getEvaluator(int row) {
		return evaluators.get(keys.get(row));
	}

	/** The section whose values the column shows, or null. */
	Section getRatingColumn(int column) {
		int i = column - FIXED;
		// A column outside the sections gives null, and the callers then try the series.
		return i >= 0 && i < sections.size() ? sections.get(i) : null;
	}

	Section getSection(int column) {
		return getRatingColumn(column);
	}

	/** The series whose choice the column shows, or null. */
	SeriesItem getBooleanColumn(int column) {
		// With 2 sections, column 5 gives series 0 and column 6 gives series 1.
		int i = column - FIXED - sections.size();
		return i >= 0 && i < choices.size() ? choices.get(i) : null;
	}

	@Override
	public int getRowCount() {
		return keys.size();
	}

	@Override
	public int getColumnCount() {
		return FIXED + sections.size() + choices.size();
	}

	@Override
	public String getColumnName(int column) {
		Section section = getRatingColumn(column);
		if (section != null) {
			return section.getName();
		}
		SeriesItem choice = getBooleanColumn(column);
		return choice != null ? choice.getLabel() : "";
	}

	@Override
	public Object getValueAt(int row, int column) {
		TreeNode5 key = keys.get(row);
		AbstractEvaluator evaluator = evaluators.get(key);
		if (column == checkColumn) {
			return TreeItem.isPresent(item, key);
		}
		if (column == textColumn) {
			return key.getName();
		}
		if (column == viewColumn) {
			return evaluator.describe(item);
		}
		Section section = getRatingColumn(column);
		if (section != null) {
			return evaluator.evaluate(item, section, section);
		}
		SeriesItem choice = getBooleanColumn(column);
		// A column past the last series gives null.
		return choice == null ? null : choice.attributeFor(key).getStatus(item);
	}
}
