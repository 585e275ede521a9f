package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: writes the tree report of the items the mode takes. */
class ConfigAction5 extends AbstractAction {
	private final Runnable job;

	ConfigAction5(ConfigWindow w, ReportMode2 mode) {
		// The label key is "Report" plus the mode's name. The exporter object is not kept, so
		// creating it is the whole job.
		this("Report" + mode.name(), () -> new TreeReportExporter(ConfigWindow.getSession(w), mode,
				ConfigWindow.getFrame(w).getGraphicsConfiguration()));
	}

	private ConfigAction5(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
