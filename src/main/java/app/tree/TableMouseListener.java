package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** Handles the clicks on the cells of a window's table: a click on a choice cell switches it. */
class TableMouseListener extends MouseAdapter {

	/** What a click on a cell does, given the table's row and model column. */
	interface CellClick {
		void clicked(int row, int column);
	}

	private final CellClick click;

	/** In the tree-table window: a click on a program's cell chooses the row's item for the program, or drops it. */
	TableMouseListener(MainFrame3 frame, ViewStub tag) {
		// A read-only frame gets no click action, so clicks there do nothing.
		this(MainFrame3.isReadOnly(frame) ? null : (row, column) -> {
			TreeTableModel7 model = MainFrame3.getTableModel(frame);
			TreeNode5 program = model.columnKey(column);
			Object o = model.userObjectAt(row);
			// Only item rows under a program column toggle, in the series that is selected at the
			// time of the click.
			if (program == null || !(o instanceof Item)) {
				return;
			}
			SeriesItem series = MainFrame3.getProject(frame).getTimer().getSelectedItem();
			SelectionState2 state = series.attributeFor(program);
			state.setSelected((Item) o, state.resolve((Item) o) != Answer.YES);
			MainFrame3.setChanged(frame, true);
			model.fireTableDataChanged();
		});
	}

	/** In the tree-table panel: a click on a check cell checks the row, or unchecks it. */
	TableMouseListener(TreeTablePanel panel) {
		this((row, column) -> {
			FlagCellModel model = TreeTablePanel.getTableModel(panel);
			if (column != model.markColumn) {
				return;
			}
			Object o = model.rowAt(row);
			// remove is false for an unchecked row, which is then added to the checked ones.
			if (!TreeTablePanel.getSelected(panel).remove(o)) {
				TreeTablePanel.getSelected(panel).add(o);
			}
			model.fireTableDataChanged();
		});
	}

	/** In an item's table of categories: a click on a category's answer cell chooses the item there, or drops it. */
	TableMouseListener(TablePanel panel, ViewStub tag) {
		this(TablePanel.isReadOnly(panel) ? null : (row, column) -> {
			ListTableModel model = TablePanel.getTableModel(panel);
			// The row key is the panel's item, the same for every row; the clicked row only gives
			// the category.
			Object o = model.getRowKey();
			if (column != model.answerColumn || !(o instanceof Item)) {
				return;
			}
			SelectionState2 state = model.getRowNode(row).getKey().getResolver();
			state.setSelected((Item) o, state.resolve((Item) o) != Answer.YES);
			TablePanel.getSession(panel).markDirty();
			model.fireTableDataChanged();
		});
	}

	/** In an item's table of results: a click on a series' cell chooses the item there for the row's category, or drops it. */
	TableMouseListener(ResultTablePanel panel) {
		this(ResultTablePanel.isReadOnly(panel) ? null : (row, column) -> {
			CellModel model = ResultTablePanel.getTableModel(panel);
			SeriesItem series = model.getBooleanColumn(column);
			if (series == null) {
				return;
			}
			SelectionState2 state = series.attributeFor(model.getEvaluator(row).getKey());
			TreeNode4 item = ResultTablePanel.getContext(panel);
			state.setSelected(item, state.getStatus(item) != Answer.YES);
			ResultTablePanel.getModel(panel).markDirty();
			model.fireTableDataChanged();
		});
	}

	private TableMouseListener(CellClick click) {
		this.click = click;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only left clicks on a cell count; other buttons and clicks outside the rows are dropped.
		if (click == null || e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		if (row < 0 || column < 0) {
			return;
		}
		// Converted to the model index, so the actions still find their column after columns are
		// moved.
		click.clicked(row, table.convertColumnIndexToModel(column));
	}
}
