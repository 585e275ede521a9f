package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a radar chart of filled areas. */
class RadarChartAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	RadarChartAction(PrintPreviewFrame preview) {
		super("Radar chart");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The second view holds the filled-area radar chart.
		preview.showSecondView();
	}
}
