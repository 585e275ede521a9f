package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as the first radar view, its opening one. */
class RadarChart2Action extends AbstractAction {
	private final PrintPreviewFrame preview;

	RadarChart2Action(PrintPreviewFrame preview) {
		super("Radar lines");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// refresh brings back the opening view, the radar lines.
		preview.refresh();
	}
}
