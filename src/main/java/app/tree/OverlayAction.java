package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lays a picture the user picks over the preview, in a small window that can be dragged to its
 * place; printing and saving keep it there. Used again, it takes the picture away.
 */
class OverlayAction extends AbstractAction {
	private final PrintPreviewFrame preview;

	OverlayAction(PrintPreviewFrame preview) {
		super("Overlay");
		this.preview = preview;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The preview holds the overlay state, so this one action both lays the picture and takes
		// it away.
		preview.toggleOverlay();
	}
}
