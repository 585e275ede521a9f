package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that leaves the row's item out of the view. */
class ExcludeItem extends AbstractAction {
	private final Runnable job;

	ExcludeItem(TableMouseHandler5 h) {
		this("Exclude", () -> {
			Item item = TableMouseHandler5.getSelected(h);
			// Nothing changes without a selected row, or while the panel is read-only.
			if (item != null && !TreeTablePanel3.isReadOnly(h.owner)) {
				item.setHidden(true);
				// The owner is cleared only after the item is hidden.
				h.owner.clear();
			}
		});
	}

	private ExcludeItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
