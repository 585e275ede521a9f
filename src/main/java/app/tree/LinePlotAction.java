package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a line plot. */
class LinePlotAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	LinePlotAction(PrintPreviewFrame preview) {
		super("Line plot");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Switches to the overview view; the caption is not passed through Strings.
		PrintPreviewFrame.showOverviewView(preview);
	}
}
