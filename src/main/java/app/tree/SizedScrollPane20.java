/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the MultiSelectTreePanel passed in, with 50 as the second argument; the TableMouseHandler5
 * owner is only stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane20 extends JScrollPane {
	final MultiSelectTreePanel sizeSource;
	final TableMouseHandler5 owner;

	SizedScrollPane20(TableMouseHandler5 owner, Component view, MultiSelectTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
