package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Mode menu entry of the relation window: the window measures and shows the values in the mode. */
class FilterItem extends AbstractAction {
	private final Runnable job;

	FilterItem(MainWindow7 window, Filter mode) {
		super(Strings.lookup(mode.name()));
		this.job = () -> MainWindow7.setModeOf(window, mode);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
