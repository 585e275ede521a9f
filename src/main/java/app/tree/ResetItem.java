package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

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

	private ResetItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
