package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves what the preview shows as a PNG image. */
class SaveImageAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	SaveImageAction(PrintPreviewFrame preview) {
		// The caption is fixed, not looked up.
		super("Save image");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Picking the file and writing it are left to the preview.
		preview.saveImage();
	}
}
