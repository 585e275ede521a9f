package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of the edit cell that opens the choice of the row's items. */
class ConfigureItem extends AbstractAction {
	private final Runnable job;

	ConfigureItem(TableMouseHandler3 h) {
		this("Configure", () -> EditItem.edit(h));
	}

	private ConfigureItem(String key, Runnable job) {
		// The entry is labelled from the "Configure" key.
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
