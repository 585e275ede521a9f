package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a stacked bar plot. */
class StackedBarPlotAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	StackedBarPlotAction(PrintPreviewFrame preview) {
		// The name is a fixed text and is not localized through Strings.
		super("Stacked plot");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		preview.showStackedBarPlot();
	}
}
