package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a stacked bar chart. */
class StackedBarChartAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	StackedBarChartAction(PrintPreviewFrame preview) {
		// The name is a fixed text and is not localized through Strings.
		super("Stacked bars");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PrintPreviewFrame.showStackedBarChart(preview);
	}
}
