package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Export menu entry of a profile window: writes the chart row of the chosen items to a CSV file. */
class ConfigAction1 extends AbstractAction {
	private final Runnable job;

	ConfigAction1(ConfigWindow w) {
		// The chosen output gets the chart row, written as CSV with the window's session.
		this("ExportChart", () -> SaveAction.writeTo(ConfigWindow.getFrame(w),
				out -> ConfigWindow.chartRow(w).writeTo(new CsvWriter(out, ConfigWindow.getSession(w)))));
	}

	private ConfigAction1(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
