package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that takes the row's item out of the table; linked rows stay. */
class DeleteItem extends AbstractAction {
	private final Runnable job;

	DeleteItem(TableMouseHandler3 h) {
		this("Delete", () -> {
			if (!TableMouseHandler3.isSpecialRow(h))
				TreeTablePanel2.getModel(h.owner).deleteItem(TableMouseHandler3.getValue(h));
		});
	}

	private DeleteItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
