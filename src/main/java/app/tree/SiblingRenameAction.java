package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import javax.swing.AbstractAction;

/** Cell menu entry that renames the item of the pressed row, in every row that shows it. */
class SiblingRenameAction extends AbstractAction {
	private final TableMouseHandler h;

	SiblingRenameAction(TableMouseHandler h) {
		Strings.localize(this, "Rename");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Item item = TableMouseHandler.getParent(h);
		// Nothing is renamed without a pressed item, and a read-only table is left unchanged.
		if (item == null || TableContext.isReadOnly(h.table)) {
			return;
		}
		String name = JOptionPane.showInputDialog(TableContext.getTable(h.table), Strings.get("Name"), item.getTitle());
		// A cancelled dialog gives null and blank input is ignored; the title is stored trimmed.
		if (name != null && !name.trim().isEmpty()) {
			item.setTitle(name.trim());
			h.table.refresh();
		}
	}
}
