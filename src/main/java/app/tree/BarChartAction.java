package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a bar chart. */
class BarChartAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	BarChartAction(PrintPreviewFrame preview) {
		// The name is fixed English text, not localized like the other entries.
		super("Bar chart");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		preview.showBarChart();
	}
}
