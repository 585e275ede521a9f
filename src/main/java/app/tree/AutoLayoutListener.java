package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The graph dialog's auto-layout box: while ticked, the graph is laid out and drawn anew on each change. */
class AutoLayoutListener implements ActionListener {

	private final GraphDialog owner;

	AutoLayoutListener(GraphDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Follows the box on every click, so unticking it stops the relayout.
		owner.graphPanel.setActive(GraphDialog.autoLayoutBoxOf(owner).isSelected());
	}
}
