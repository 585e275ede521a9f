package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the preview's data as a grid plot. */
class GridPlotAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	GridPlotAction(PrintPreviewFrame preview) {
		// The text the action's button or menu entry shows.
		super("Grid");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		preview.showGridPlot();
	}
}
