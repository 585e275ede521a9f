/*
 * A scroll pane around the given view whose preferred size comes from WindowLayout.preferredSize
 * for the TextPanel passed in, with 50 as the second argument; the EditDialog owner is only
 * stored.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SizedScrollPane15 extends JScrollPane {
	final TextPanel sizeSource;
	final EditDialog owner;

	SizedScrollPane15(EditDialog owner, Component view, TextPanel sizeSource) {
		super(view);
		this.owner = owner;
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		return WindowLayout.preferredSize(this.sizeSource, 50);
	}
}
