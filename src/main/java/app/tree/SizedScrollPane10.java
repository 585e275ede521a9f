/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the ModelTreePanel passed in, with 50 as the second argument; the SelectionDialog3 owner is
 * only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane10 extends JScrollPane {
	final ModelTreePanel sizeSource;
	final SelectionDialog3 owner;

	SizedScrollPane10(SelectionDialog3 owner, Component view, ModelTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
