package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a radar chart of filled sectors. */
class RadarAreaChartAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	RadarAreaChartAction(PrintPreviewFrame preview) {
		super("Radar sectors");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Switches the given preview to its third view, the filled sectors.
		PrintPreviewFrame.showThirdView(preview);
	}
}
