package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows a dialog's graph at 100% again: its owner takes step 0 as the reset. */
class ZoomResetAction extends AbstractAction {

	private final ZoomAction.Owner owner;

	ZoomResetAction(ZoomAction.Owner owner) {
		super("100%");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Step 0 means reset, not "no change"; owners must treat it that way.
		owner.zoomByAction(0);
	}
}
