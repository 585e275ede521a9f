package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Paste entry of the relation table: gives the selected rows' items the tags copied last. */
class KeyHandler extends AbstractAction {
	private final TreeTablePanel2 panel;

	KeyHandler(TreeTablePanel2 panel) {
		Strings.localize(this, "Paste");
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (int row : TreeTablePanel2.getTable(panel).getSelectedRows()) {
			TreeItem item = MouseHandler.itemAt(panel, row);
			// Rows without an item, and rows whose item is not in the left side, are skipped.
			if (item == null || !TreeTablePanel2.isInLeftOf(panel, item)) {
				continue;
			}
			ItemSelection2 tags = item.resolveFor(TreeTablePanel2.getProject(panel));
			// Items that resolve to no tag set for the project are left alone. Every other item
			// gets the same copied tags, in place of its own.
			if (tags != null) {
				tags.replaceAll(TreeTablePanel2.getMouse(panel).getCopied());
			}
		}
		// Refreshes once, after all rows are done.
		panel.refresh();
	}
}
