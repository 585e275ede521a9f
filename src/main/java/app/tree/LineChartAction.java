package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a line chart. */
class LineChartAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	LineChartAction(PrintPreviewFrame preview) {
		super("Line chart");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Switches to the preview's fourth view; the caption is not passed through Strings.
		preview.showFourthView();
	}
}
