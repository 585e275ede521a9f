/*
 * A row menu action whose work is a job fixed when it is built; the public constructor binds it to
 * collapsing the owner's selected rows.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that closes the selected rows. */
class CollapseItem extends AbstractAction {
	private final Runnable job;

	CollapseItem(TableMouseHandler3 h) {
		this("Collapse", () -> h.owner.collapseSelected());
	}

	private CollapseItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
