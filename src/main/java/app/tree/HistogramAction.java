/*
 * A menu action under the fixed name Histogram; when run, it passes its preview frame to
 * PrintPreviewFrame.showHistogram.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a histogram. */
class HistogramAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	HistogramAction(PrintPreviewFrame preview) {
		super("Histogram");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PrintPreviewFrame.showHistogram(preview);
	}
}
