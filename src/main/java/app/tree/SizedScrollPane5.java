/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the GroupTree passed in, with 50 as the second argument; the FieldPanel owner is only
 * stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane5 extends JScrollPane {
	final GroupTree sizeSource;
	final FieldPanel owner;

	SizedScrollPane5(FieldPanel owner, Component view, GroupTree sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
