/*
 * Builds its behaviour as a Runnable, so the constructor decides what actionPerformed runs; for a
 * TableMouseHandler5 that job flips the selected item's enabled flag, then clears the handler's
 * owner.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry that switches the row's item on or off. */
class ToggleItem extends AbstractAction {
	private final Runnable job;

	ToggleItem(TableMouseHandler5 h) {
		this("Enabled", () -> {
			Item item = TableMouseHandler5.getSelected(h);
			// With no selected item, nothing is flipped or cleared.
			if (item != null) {
				item.setEnabled(!item.isEnabled());
				h.owner.clear();
			}
		});
	}

	private ToggleItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
