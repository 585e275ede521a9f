package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar button of a profile window: builds the tree anew at the level of the field beside it. */
class ActionButtonAction extends AbstractAction {
	private final Runnable job;

	ActionButtonAction(ConfigWindow w) {
		this("Apply", () -> ConfigWindow.refreshView(w));
	}

	private ActionButtonAction(String key, Runnable job) {
		// Only the entry's name comes from the key; no other property is set here.
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The refresh runs at every click, reading the level from the field at that time.
		job.run();
	}
}
