package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Edits the value a node holds for a column of the project editor, in the value dialog. */
class MoveAction2 extends AbstractAction {
	private final ProjectEditor owner;

	MoveAction2(ProjectEditor owner) {
		super("Edit value");
		this.owner = owner;
	}

	/**
	 * Shows the value dialog for the cell and returns the value chosen there, or null when the
	 * cell holds no single node's value or the dialog is cancelled.
	 */
	Setting zoom(int row, int column) {
		// Column 0 and a read-only editor are never edited.
		if (row < 0 || column < 1 || ProjectEditor.isReadOnly(owner)) {
			return null;
		}
		TreeTableModel6 model = ProjectEditor.getTableModel(owner);
		RowWrapper wrapper = model.getNodeForRow(row);
		Column rule = model.getColumnAt(column);
		// Only a row of kind 2 holds a MindMapNode, which the cast below relies on.
		if (wrapper == null || wrapper.getKind() != 2 || rule == null) {
			return null;
		}
		MindMapNode node = (MindMapNode) wrapper.getValue();
		ValueEditDialog dialog = new ValueEditDialog(ProjectEditor.getFrame(owner), node, rule,
				ProjectEditor.getDataModel(owner).getSlotValue(node, rule));
		// Stays CANCEL_OPTION unless the dialog reports a code, so no report counts as cancelled.
		int[] result = {JOptionPane.CANCEL_OPTION};
		dialog.show(code -> result[0] = code);
		return result[0] == JOptionPane.OK_OPTION ? dialog.getValue() : null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		javax.swing.JTable table = ProjectEditor.getTable(owner);
		int row = table.getSelectedRow();
		// zoom takes a model column index, so the view index is converted first.
		int column = table.convertColumnIndexToModel(table.getSelectedColumn());
		Setting value = zoom(row, column);
		if (value != null) {
			ProjectEditor.getCellAccessor(owner).setValue(value, row, column);
			// The owner runs only after a value has been stored.
			owner.run();
		}
	}
}
