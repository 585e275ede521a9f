package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that shows the rating summary of the row's topic. */
class DetailsAction extends AbstractAction {
	private final TableMouseHandler h;

	DetailsAction(TableMouseHandler h) {
		// The label is localized once, when the entry is made.
		Strings.localize(this, "Details");
		this.h = h;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All the work is left to the handler given at construction.
		h.detailsPressed();
	}
}
