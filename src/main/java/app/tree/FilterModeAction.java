package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Mode menu entry of a profile window: the window measures and shows the values in the mode. */
class FilterModeAction extends AbstractAction {
	private final Runnable job;

	FilterModeAction(ConfigWindow w, Filter mode) {
		// The mode's name is the key of the label.
		this(mode.name(), () -> ConfigWindow.applyMode(w, mode));
	}

	private FilterModeAction(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
