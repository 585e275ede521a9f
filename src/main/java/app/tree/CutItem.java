package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Row menu entry of the style window: copies the selected cells, then takes their levels out. */
class CutItem extends AbstractAction {
	private final RowContextMenuAdapter handler;

	CutItem(RowContextMenuAdapter h) {
		handler = h;
		Strings.localize(this, "Cut");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTable table = StyleSource.getTable(handler.panel);
		// The copy happens before the read-only check, so in a read-only window Cut acts as Copy.
		TableClipboard.copySelection(table);
		if (StyleSource.isReadOnly(handler.panel))
			return;
		// Clears every cell where a selected row meets a selected column.
		StyleSource.getModel(handler.panel).clearCells(table.getSelectedRows(), table.getSelectedColumns());
		// The panel is marked dirty only after cells were cleared.
		StyleSource.setDirty(handler.panel, true);
	}
}
