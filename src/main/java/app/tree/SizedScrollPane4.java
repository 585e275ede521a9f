/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the RootTreePanel passed in, with 50 as the second argument; the GroupPanel owner is only
 * stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane4 extends JScrollPane {
	final RootTreePanel sizeSource;
	final GroupPanel owner;

	SizedScrollPane4(GroupPanel owner, Component view, RootTreePanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
