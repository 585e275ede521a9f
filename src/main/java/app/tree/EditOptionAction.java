package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: switches between every item and the containers only. */
class EditOptionAction extends AbstractAction {
	private final Runnable job;

	EditOptionAction(ConfigWindow w) {
		// Flips the window's current state on each use, so the entry toggles rather than sets.
		this("ShowAllItems", () -> ConfigWindow.setShowAll(w, !ConfigWindow.isShowAll(w)));
	}

	private EditOptionAction(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
