package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Entry of the tree-table window's edit menu that opens the options of the usage marker of the
 * program whose column is selected (the first program's when no program column is).
 */
class EditOptionsAction extends AbstractAction {
	private final MainFrame3 frame;

	EditOptionsAction(MainFrame3 frame) {
		Strings.localize(this, "Options");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RowHeightTable table = MainFrame3.getTable(frame);
		// The model index is raised to at least 4: no selection (-1) or a column left of 4
		// evaluates column 4.
		Evaluator view = MainFrame3.getTableModel(frame).extractorAt(Math.max(table.convertColumnIndexToModel(table.getSelectedColumn()), 4));
		// Only columns whose provider is a legacy usage marker have options to show.
		if (view == null || !(view.getProvider() instanceof LegacyUsageMarker))
			return;
		new OptionsDialog(MainFrame3.getTitle(frame), view, (LegacyUsageMarker) view.getProvider(),
				MainFrame3.getFrame(frame).getGraphicsConfiguration()).applySelections();
		// All rows are redrawn, because the choices made may change any cell.
		MainFrame3.getTableModel(frame).fireTableDataChanged();
	}
}
