package app.tree;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A dialog with a mode box and a table whose first column selects rows through one of two
 * trees, chosen by the mode; a second table model follows the selection. Closing hides it.
 */
class HelpDialog {

	private final JDialog dialog;

	private final JComboBox<?> modeBox;

	private final ExtTree filterA;

	private final ExtTree filterB;

	private final AbstractTableModel tableModel;

	private final AbstractTableModel secondaryModel;

	HelpDialog(JDialog dialog, JComboBox<?> modeBox, ExtTree filterA, ExtTree filterB,
			JTable table, AbstractTableModel secondaryModel) {
		this.dialog = dialog;
		this.modeBox = modeBox;
		this.filterA = filterA;
		this.filterB = filterB;
		// The table's model is taken once, here; a model set on the table later is not seen.
		this.tableModel = (AbstractTableModel) table.getModel();
		this.secondaryModel = secondaryModel;
		// Row clicks are handled with this dialog at hand, for its mode box, trees and models.
		table.addMouseListener(new TableRowMouseListener(this, table));
		dialog.addWindowListener(new HideOnCloseListener(this, null));
	}

	JComboBox<?> getModeBox() {
		return modeBox;
	}

	ExtTree getFilterA() {
		return filterA;
	}

	ExtTree getFilterB() {
		return filterB;
	}

	AbstractTableModel getTableModel() {
		return tableModel;
	}

	AbstractTableModel getSecondaryModel() {
		return secondaryModel;
	}

	static void dismiss(HelpDialog owner) {
		// Only hidden; the dialog and its models stay for the next showing.
		owner.dialog.setVisible(false);
	}
}
