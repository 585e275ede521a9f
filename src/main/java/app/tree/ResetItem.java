/*
 * A menu action that runs a job fixed at construction: either unhide every item of the default
 * catalog and clear the handler's owner, or show every column of the panel's table.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Row menu entry that brings back the items left out of the view. */
class ResetItem extends AbstractAction {
	private final Runnable job;

	ResetItem(TableMouseHandler5 h) {
		this("Reset", () -> {
			for (Item item : DiagramRegistry.getDefaultCatalog().getAllNodes())
				item.setHidden(false);
			h.owner.clear();
		});
	}

	ResetItem(StyleSource panel) {
		this("Reset", () -> {
			JTable table = StyleSource.getTable(panel);
			for (int i = 0; i < table.getColumnCount(); i++)
				ColumnVisibilityItem.show(table.getColumnModel().getColumn(i), true);
		});
	}

	/**
	 * Both other constructors pass the key "Reset" for localizing.
	 */
	private ResetItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
